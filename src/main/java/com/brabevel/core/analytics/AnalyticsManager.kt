/*
 * Declares the analytics events the SDK can record: map display at site, building, level or POI
 * scope, map interactions, direction requests and path session failures, POI interactions, banner
 * taps and dismissals, quick access results and a plain SDK use event.
 */
package com.brabevel.core.analytics

import com.brabevel.ItemState
import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.analytics.model.PTRPoiInteractionEventAction
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.positioning.model.LocationAware

interface AnalyticsManager {

    fun addBannerDismissedEvent(appName: String)

    fun addBannerTappedEvent(appName: String)

    fun addDisplayMapEvent(site: Site)

    fun addDisplayMapEvent(building: Building)

    fun addDisplayMapEvent(level: Level)

    fun addDisplayMapEvent(poi: Poi)

    /**
     * Every argument is nullable, so a directions request can be reported with an error and no
     * path, or with a path and no error.
     */
    fun addGetDirectionsEvent(error: String?, startLocation: LocationAware?, destinationLocation: Poi?, path: Path?)

    /**
     * Identifiers are nullable so callers can report only the scope they know; the implementation
     * replaces each null before sending.
     */
    fun addMapInteractionEvent(sid: Int?, bid: Int?, level: Int?)

    fun addPathSessionFailedToInitialise(error: String?, startLocation: LocationAware?, destinationLocation: LocationAware?)

    fun addPoiInteractionEvent(poi: Poi, action: PTRPoiInteractionEventAction, origin: PTRPoiEventOrigin)

    fun addQuickAccessEvent(actionStatus: ItemState, category: String, resultCount: Int)

    fun addSDKUseEvent()
}
