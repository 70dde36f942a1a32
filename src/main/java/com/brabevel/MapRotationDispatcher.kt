/*
 * Captures a map fragment and a bearing, then reports that rotation to a listener when invoked.
 */
package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapEventsListener
import com.brabevel.core.map.views.PTRMapFragment

internal class MapRotationDispatcher(private val fragment: PTRMapFragment, private val bearing: Double)
    : (PTRListener) -> Unit {

    override fun invoke(listener: PTRListener) {
        // Listeners that are not a MapEventsListener are silently skipped.
        if (listener is MapEventsListener) {
            listener.mapDidRotate(fragment, bearing)
        }
    }
}
