@file:Suppress("DEPRECATION_ERROR")

package com.brabevel.core.map.models.events_listeners

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.views.tracking_mode.PTRMapTrackingModeButton

/**
 * Also extends PTRMapTrackingModeButton.Listener, so implementers receive that button's callbacks
 * as well as these; all defaults here are no-ops.
 */
interface TrackingModeEventsListener : PTRMapTrackingModeButton.Listener, PTRListener {
    /**
     * This function will get called by [PTRMapView] when the level of the
     * map view changes.
     */
    @JvmDefault
    fun handleLevelChange() {}

    /**
     * This function will get called by [PTRMapView] every time the map is rotated.
     */
    @JvmDefault
    fun handleMapRotation() {}

    /**
     * This function will get called by [PTRMapView] every time the map is scrolled or was scrolled to.
     */
    @JvmDefault
    fun handleMapScroll() {}

    /**
     * This method will be triggered in case when path finding is started.
     */
    @JvmDefault
    fun handlePathFindingStarted() {}

    /**
     * Path finding stopped (used when we need to update components without
     * user initializing the change).
     */
    @JvmDefault
    fun handlePathFindingStopped() {}

    /**
     * Path finding is cancelled by the user (used when we need to update
     * components after an user interaction).
     */
    @JvmDefault
    fun handlePathFindingCancelled() {}

    /**
     * This function will get called when a POI is highlighted.
     */
    @JvmDefault
    fun handlePoiHighlighted() {}

    /**
     * This function is called by the map fragment when a user location is detected.
     */
    @JvmDefault
    fun handleUserLocationDetected(isValidLocation: Boolean) {}

    /**
     * This function is called by the map fragment when a user location is lost.
     */
    @JvmDefault
    fun handleUserLocationLost() {}
}
