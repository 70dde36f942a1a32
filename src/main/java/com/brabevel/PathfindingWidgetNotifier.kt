package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

/** Notifies map widget listeners that pathfinding UI will be displayed. */
internal object PathfindingWidgetNotifier : (PTRListener) -> Unit {
    /**
     * Only MapWidgetEventsListener instances are notified; a stateless object so one instance is
     * shared.
     */
    override fun invoke(listener: PTRListener) {
        if (listener !is MapWidgetEventsListener) return
        listener.onMapWidgetWillDisplayPathfinding()
    }
}
