package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.LocationUpdatesEventsListener

/**
 * Advertiser lambda that dispatches a map level change event to [LocationUpdatesEventsListener]
 * subscribers via [PTRListener].
 */
internal val MAP_LEVEL_CHANGE_ADVERTISER: (PTRListener) -> Unit = { listener ->
    val locationListener = listener as? LocationUpdatesEventsListener
    locationListener?.handleMapLevelChange()
}
