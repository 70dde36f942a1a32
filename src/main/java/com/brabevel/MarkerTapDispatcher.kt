package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.PTRMapViewMarker
import com.brabevel.core.map.models.events_listeners.MapEventsListener

/** Forwards a marker tap to the listener if it is a [MapEventsListener]. */
internal class MarkerTapDispatcher(
    private val marker: PTRMapViewMarker,
) : Function1<PTRListener, Unit> {
    /**
     * Only the marker is passed on, unlike the POI and feature taps, which also carry the
     * fragment.
     */
    override fun invoke(listener: PTRListener) {
        (listener as? MapEventsListener)?.mapDidReceiveTapOnMarker(marker)
    }
}
