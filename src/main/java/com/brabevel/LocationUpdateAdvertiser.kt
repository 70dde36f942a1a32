package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.LocationUpdatesEventsListener
import com.brabevel.core.positioning.model.CalculatedLocation

/**
 * Advertiser lambda that dispatches a location update to [LocationUpdatesEventsListener]
 * subscribers via [PTRListener]. Only [LocationUpdatesEventsListener] subscribers handle this.
 */
internal class LocationUpdateAdvertiser(private val location: CalculatedLocation) : ((PTRListener) -> Unit) {
    /**
     * Listeners of any other type are skipped silently, so one advertiser can be passed to every
     * subscriber.
     */
    override fun invoke(listener: PTRListener) {
        (listener as? LocationUpdatesEventsListener)?.handleLocationUpdate(location)
    }
}
