package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.LocationUpdatesEventsListener

/**
 * Advertiser lambda that dispatches a tracking mode change event to [LocationUpdatesEventsListener]
 * subscribers via [PTRListener].
 */
internal val TRACKING_MODE_CHANGE_ADVERTISER: (PTRListener) -> Unit = { listener ->
    val trackingListener = listener as? LocationUpdatesEventsListener
    trackingListener?.handleMapTrackingModeChange()
}
