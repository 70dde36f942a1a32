package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapEventsListener
import com.brabevel.core.poi.models.Poi

/** Forwards a quick access marker tap to the listener if it is a [MapEventsListener]. */
internal class QuickAccessMarkerDispatcher(
    private val poi: Poi,
    private val position: Int,
) : Function1<PTRListener, Unit> {
    /**
     * The position is handed over unchanged with no range check, and non-map listeners are
     * skipped.
     */
    override fun invoke(listener: PTRListener) {
        (listener as? MapEventsListener)
            ?.onMapDidReceiveTapOnQuickAccessMarker(poi, position)
    }
}
