package com.brabevel

import com.brabevel.core.geojson.Feature
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapEventsListener
import com.brabevel.core.map.views.PTRMapFragment

/** Forwards a feature tap to the listener if it is a [MapEventsListener]. */
internal class FeatureTapDispatcher(
    private val fragment: PTRMapFragment,
    private val feature: Feature,
) : Function1<PTRListener, Unit> {
    /**
     * Listeners of any other type are skipped silently, so one dispatcher can be applied to a
     * mixed listener set.
     */
    override fun invoke(listener: PTRListener) {
        (listener as? MapEventsListener)?.mapDidReceiveTapOnFeature(fragment, feature)
    }
}
