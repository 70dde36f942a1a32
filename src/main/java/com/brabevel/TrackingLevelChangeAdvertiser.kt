package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.TrackingModeEventsListener

/**
 * Advertiser lambda that dispatches a level change event to [TrackingModeEventsListener]
 * subscribers via [PTRListener].
 */
internal val TRACKING_LEVEL_CHANGE_ADVERTISER: (PTRListener) -> Unit = { listener ->
    val levelListener = listener as? TrackingModeEventsListener
    levelListener?.handleLevelChange()
}
