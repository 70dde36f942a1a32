package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.TrackingModeEventsListener

/**
 * Advertiser lambda that dispatches a map scroll event to [TrackingModeEventsListener]
 * subscribers via [PTRListener].
 */
internal val MAP_SCROLL_ADVERTISER: (PTRListener) -> Unit = { listener ->
    val scrollListener = listener as? TrackingModeEventsListener
    scrollListener?.handleMapScroll()
}
