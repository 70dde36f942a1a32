/*
 * Listeners that implement MapEventsListener receive mapDidZoom with the stored fragment and zoom
 * level, and all other listeners are skipped.
 */
package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapEventsListener
import com.brabevel.core.map.views.PTRMapFragment

internal class MapZoomedEvent(private val fragment: PTRMapFragment, private val zoomLevel: Double) :
    Function1<PTRListener, Unit> {
    override operator fun invoke(listener: PTRListener) {
        if (listener is MapEventsListener) {
            listener.mapDidZoom(fragment, zoomLevel)
        }
    }
}
