package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.TrackingModeEventsListener

/**
 * Advertiser lambda that dispatches a path-finding cancel event to
 * [TrackingModeEventsListener] subscribers via [PTRListener].
 */
internal val PATH_FINDING_CANCEL_ADVERTISER: (PTRListener) -> Unit = { listener ->
    val trackingListener = listener as? TrackingModeEventsListener
    trackingListener?.handlePathFindingCancelled()
}
