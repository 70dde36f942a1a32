/*
 * Package-level helpers that record analytics through the current Pointr instance's analytics
 * manager. Each one fetches the instance and, if there is none or its state is not RUNNING,
 * returns without recording anything; the return inside let leaves the whole helper because let is
 * inline. The JvmName annotation fixes the Java class name these functions compile into.
 */
@file:JvmName("AnalyticsManagerKt")

package com.brabevel.core.analytics

import com.brabevel.core.management.Pointr
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.positioning.model.LocationAware

/**
 * The defaults let callers pass only the scope they know; omitted values reach the manager as null
 * and become invalid markers there.
 */
internal fun addMapInteractionEvent(siteInternalIdentifier: Int? = null, buildingInternalIdentifier: Int? = null, levelIndex: Int? = null) {
    Pointr.getPointr()?.let { pointr ->
        if (pointr.state != Pointr.State.RUNNING) return

        pointr.analyticsManager.addMapInteractionEvent(siteInternalIdentifier, buildingInternalIdentifier, levelIndex)
    }
}

internal fun notifyGetDirectionsEvent(error: String?, startLocation: LocationAware?, endLocation: Poi?, path: Path?) {
    Pointr.getPointr()?.let { pointr ->
        if (pointr.state != Pointr.State.RUNNING) return

        pointr.analyticsManager.addGetDirectionsEvent(error, startLocation, endLocation, path)
    }
}

internal fun notifyPathSessionFailedToInitialise(error: String?, startLocation: LocationAware?, endLocation: LocationAware?) {

    // The fallback location is null when positionManager is null, so the event can still be sent
    // with no start location.
    Pointr.getPointr()?.let { pointr ->
        if (pointr.state != Pointr.State.RUNNING) return

        // Without a start location, the current calculated location is reported instead
        pointr.analyticsManager.addPathSessionFailedToInitialise(error, startLocation ?: pointr.positionManager?.currentCalculatedLocation, endLocation)
    }
}

internal fun notifySDKUse() {
    Pointr.getPointr()?.let { pointr ->
        if (pointr.state != Pointr.State.RUNNING) return

        pointr.analyticsManager.addSDKUseEvent()
    }
}
