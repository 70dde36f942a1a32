/*
 * Handles one listener at a time: a listener that is a MapEventsListener is told the map started
 * loading, and any other listener is skipped.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapEventsListener

/**
 * Notifies [MapEventsListener] that the map has started loading.
 */
internal class MapWillStartLoadingNotifier(private val mapFragment: PTRMapFragment) : (PTRListener) -> Unit {
    override fun invoke(listener: PTRListener) {
        (listener as? MapEventsListener)?.mapDidStartLoading(mapFragment)
    }
}
