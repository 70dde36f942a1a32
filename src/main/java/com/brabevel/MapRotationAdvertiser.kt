package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.TrackingModeEventsListener

/**
 * Advertiser lambda that dispatches a map rotation event to [TrackingModeEventsListener]
 * subscribers via [PTRListener].
 */
internal val MAP_ROTATION_ADVERTISER: (PTRListener) -> Unit = { listener ->
    val trackListener = listener as? TrackingModeEventsListener
    trackListener?.handleMapRotation()
}
