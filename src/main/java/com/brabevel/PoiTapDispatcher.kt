package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapEventsListener
import com.brabevel.core.map.views.PTRMapFragment
import com.brabevel.core.poi.models.Poi

/** Forwards a POI tap to the listener if it is a [MapEventsListener]. */
internal class PoiTapDispatcher(
    private val fragment: PTRMapFragment,
    private val poi: Poi,
) : Function1<PTRListener, Unit> {
    /**
     * Listeners that are not a MapEventsListener are skipped without error, so mixed listener sets
     * are fine.
     */
    override fun invoke(listener: PTRListener) {
        (listener as? MapEventsListener)?.mapDidReceiveTapOnPoi(fragment, poi)
    }
}
