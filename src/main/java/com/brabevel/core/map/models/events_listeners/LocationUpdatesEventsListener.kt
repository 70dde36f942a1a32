package com.brabevel.core.map.models.events_listeners

import com.brabevel.core.management.PTRListener
import com.brabevel.core.positioning.model.CalculatedLocation

/**
 * Interface that provides updates from the location fusion service.
 */
interface LocationUpdatesEventsListener : PTRListener {

    /**
     * Function that will be called when the level is changed.
     */
    fun handleMapLevelChange() {}

    /**
     * Function that will be called when the tracking mode of the map changes.
     */
    fun handleMapTrackingModeChange() {}

    /**
     * The user location update handler.
     * @param userLocation The location calculated by the location fusion service.
     */
    fun handleLocationUpdate(userLocation: CalculatedLocation) {}
}
