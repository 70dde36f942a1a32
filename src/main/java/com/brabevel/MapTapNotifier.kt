package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapEventsListener
import com.brabevel.core.map.views.PTRMapFragment
import com.brabevel.core.positioning.model.CalculatedLocation

/** Notifies map events listeners that the user tapped the map at a specific location. */
internal class MapTapNotifier(
    private val fragment: PTRMapFragment,
    private val location: CalculatedLocation
) : (PTRListener) -> Unit {
    /**
     * Non map events listeners are ignored; the same tap location goes to every matching listener.
     */
    override fun invoke(listener: PTRListener) {
        if (listener !is MapEventsListener) return
        listener.mapDidReceiveTap(fragment, location)
    }
}
