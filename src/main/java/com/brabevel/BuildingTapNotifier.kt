package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.models.Building
import com.brabevel.core.map.models.events_listeners.MapEventsListener
import com.brabevel.core.map.views.PTRMapFragment

/** Notifies map events listeners that a building was tapped on the map. */
internal class BuildingTapNotifier(
    private val fragment: PTRMapFragment,
    private val building: Building
) : (PTRListener) -> Unit {
    /**
     * Only MapEventsListener instances receive the tapped building together with its fragment.
     */
    override fun invoke(listener: PTRListener) {
        if (listener !is MapEventsListener) return
        listener.mapDidReceiveTapOnBuilding(fragment, building)
    }
}
