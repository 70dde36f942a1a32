/*
 * Turns one deep link action into a call on the map widget fragment. invoke switches on the
 * action's type tag and casts the action to the matching subclass. It then passes that subclass's
 * site, building, level, POI or coordinate fields to the fragment's show or focus method. Every
 * fragment call receives onComplete, so the result reaches the caller only through the fragment.
 * Most calls also receive animationType. Pathfinding to a coordinate and static paths fall back to
 * showing a site. Because the class is a () -> Unit, it can be handed over as a plain task and run
 * later.
 */
package com.brabevel.core.map.views

import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.management.models.PTRDeepLinkActionType
import com.brabevel.core.management.models.PTRDeepLinkLocationType
import com.brabevel.core.map.models.PTRDeepLinkAction
import com.brabevel.core.map.models.PTRDeepLinkBuildingAction
import com.brabevel.core.map.models.PTRDeepLinkCategoryAction
import com.brabevel.core.map.models.PTRDeepLinkCoordinateAction
import com.brabevel.core.map.models.PTRDeepLinkCoordinateLocation
import com.brabevel.core.map.models.PTRDeepLinkLevelAction
import com.brabevel.core.map.models.PTRDeepLinkPathfindingAction
import com.brabevel.core.map.models.PTRDeepLinkPoiAction
import com.brabevel.core.map.models.PTRDeepLinkPoiLocation
import com.brabevel.core.map.models.PTRDeepLinkSiteAction
import com.brabevel.core.map.models.PTRDeepLinkStaticPathAction
import com.brabevel.core.nativecore.wrappers.Plog

/**
 * Precondition: action.type must agree with the action's concrete class. Every branch casts with
 * as, and a mismatch throws ClassCastException.
 */
internal class DeepLinkActionDispatch(
    private val action: PTRDeepLinkAction,
    private val fragment: PTRMapWidgetFragment,
    private val animationType: PTRMapAnimationType,
    private val onComplete: (errorMessage: String?) -> Unit
) : () -> Unit {

    override fun invoke() {
        // A type not listed here falls to the else branch. That branch does nothing and never
        // calls onComplete, so the caller gets no result for such an action.
        when (action.type) {
            PTRDeepLinkActionType.site -> (action as PTRDeepLinkSiteAction)
            .let {
                fragment.showSite(
                    siteId = it.site.siteInternalIdentifier,
                    animationType = animationType,
                    onComplete = onComplete
                )
            }
            PTRDeepLinkActionType.building -> (action as PTRDeepLinkBuildingAction)
            .let {
                fragment.showBuilding(
                    siteId = it.building.siteInternalIdentifier,
                    buildingId = it.building.buildingInternalIdentifier,
                    animationType = animationType,
                    onComplete = onComplete
                )
            }
            // The site and building identifiers are read from the same nested level object as
            // levelIndex, not from separate fields of the action.
            PTRDeepLinkActionType.level -> (action as PTRDeepLinkLevelAction)
            .let {
                fragment.showLevel(
                    siteId = it.level.siteInternalIdentifier,
                    buildingId = it.level.buildingInternalIdentifier,
                    index = it.level.levelIndex,
                    animationType = animationType,
                    onComplete = onComplete
                )
            }
            // This is the only branch that passes an event origin. It tags the POI display with
            // PTRPoiEventOrigin.Integration.
            PTRDeepLinkActionType.poi -> (action as PTRDeepLinkPoiAction)
            .let {
                fragment.showPoiDetails(
                    siteId = it.poi.siteInternalIdentifier,
                    poiId =  it.poi.poiInternalIdentifier,
                    animationType = animationType,
                    onComplete = onComplete,
                    eventOrigin = PTRPoiEventOrigin.Integration
                )
            }
            // All five location values come from the nested coordinate object and are forwarded
            // unchanged, together with the shared animationType and onComplete.
            PTRDeepLinkActionType.coordinate -> (action as PTRDeepLinkCoordinateAction)
            .let {
                fragment.focusOnCoordinate(
                    siteId = it.coordinate.siteInternalIdentifier,
                    buildingId = it.coordinate.buildingInternalIdentifier,
                    levelIndex = it.coordinate.levelIndex,
                    latitude = it.coordinate.latitude,
                    longitude = it.coordinate.longitude,
                    animationType = animationType,
                    onComplete = onComplete
                )
            }
            // The category is identified by its name and scoped to the action's site. No building
            // or level is given.
            PTRDeepLinkActionType.category -> (action as PTRDeepLinkCategoryAction)
            .let {
                fragment.showPoiCategory(
                    categoryName = it.categoryName,
                    siteId = it.site.siteInternalIdentifier,
                    animationType = animationType,
                    onComplete = onComplete
                )
            }
            PTRDeepLinkActionType.pathfinding -> (action as PTRDeepLinkPathfindingAction)
            .let {
                // This branch reads only the destination location.
                val destinationLocation = it.destinationLocation
                // The location's type tag picks the cast. A poi destination goes to
                // showPathFinding with its site and POI ids. Any other tag is treated as a
                // coordinate location, and the cast throws if it is not one.
                if (destinationLocation.type == PTRDeepLinkLocationType.poi) {
                    val poiDestination = destinationLocation as PTRDeepLinkPoiLocation
                    fragment.showPathFinding(
                        siteId = poiDestination.siteInternalIdentifier,
                        poiId = poiDestination.poiInternalIdentifier,
                        animationType = animationType,
                        onComplete = onComplete
                    )
                } else {
                    // This branch reports its result through onComplete once the site is shown.
                    Plog.w("Pathfinding to coordinates are not supported in this version.")
                    // Pathfinding to a coordinate location will just focus on its site for now
                    val coordinateDestination = destinationLocation as PTRDeepLinkCoordinateLocation
                    fragment.showSite(
                        siteId = coordinateDestination.siteInternalIdentifier,
                        onComplete = onComplete
                    )
                }
            }
            // The source location only supplies a site id for showSite. animationType goes
            // unused here.
            PTRDeepLinkActionType.staticPath -> {
                // The warning is logged before the source location is read, so it appears for
                // every static path action, whatever its source type.
                Plog.w("Static pathfinding is not supported in this version.")
                (action as PTRDeepLinkStaticPathAction)
                .let {
                    val sourceLocation = it.sourceLocation
                    // The first let reduces the source to a site id; for example, a POI source
                    // yields its siteInternalIdentifier. The second let then passes that id to
                    // showSite.
                    if (sourceLocation.type == PTRDeepLinkLocationType.poi)
                        (sourceLocation as PTRDeepLinkPoiLocation).siteInternalIdentifier
                    else (sourceLocation as PTRDeepLinkCoordinateLocation).siteInternalIdentifier
                }.let { siteId ->
                    // Static pathfinding will just focus on the site
                    fragment.showSite(siteId, onComplete = onComplete)
                }
            }
            else -> Unit
        }
    }
}
