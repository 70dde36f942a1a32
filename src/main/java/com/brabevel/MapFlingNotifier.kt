package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapEventsListener
import com.brabevel.core.map.views.PTRMapFragment

/** Notifies registered map events listeners that the user flung the map view. */
internal class MapFlingNotifier(private val fragment: PTRMapFragment) :
    (PTRListener) -> Unit {
    /**
     * Listeners not implementing MapEventsListener get no fling callback.
     */
    override fun invoke(listener: PTRListener) {
        if (listener !is MapEventsListener) return
        listener.mapDidReceiveFling(fragment)
    }
}
