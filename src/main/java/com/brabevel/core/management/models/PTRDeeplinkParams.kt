/*
 * Turns a deep link URL into flat parameters and then into one typed deep link action. The
 * companion loads the native library and hands the URL to a native parser, which returns the
 * params object. It then stores the raw URL on that object, and getAction picks an action from the
 * fields and copies that URL onto it. The action word selects one of two branches. The maps branch
 * resolves the most specific location present, and the wayfinding branch picks a static path or
 * pathfinding action from whichever source and destination are complete, ending in a site-level
 * action when input is incomplete.
 */
package com.brabevel.core.management.models

import com.brabevel.core.map.models.PTRDeepLinkAction
import com.brabevel.core.map.models.PTRDeepLinkBuildingAction
import com.brabevel.core.map.models.PTRDeepLinkBuildingLocation
import com.brabevel.core.map.models.PTRDeepLinkCategoryAction
import com.brabevel.core.map.models.PTRDeepLinkCoordinateAction
import com.brabevel.core.map.models.PTRDeepLinkCoordinateLocation
import com.brabevel.core.map.models.PTRDeepLinkLevelAction
import com.brabevel.core.map.models.PTRDeepLinkLevelLocation
import com.brabevel.core.map.models.PTRDeepLinkPathfindingAction
import com.brabevel.core.map.models.PTRDeepLinkPoiAction
import com.brabevel.core.map.models.PTRDeepLinkPoiLocation
import com.brabevel.core.map.models.PTRDeepLinkSiteAction
import com.brabevel.core.map.models.PTRDeepLinkSiteLocation
import com.brabevel.core.map.models.PTRDeepLinkStaticPathAction
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.positioning.model.PositioningTypes

/**
 * The validity checks below reject only the PositioningTypes sentinel values. A field left at its
 * 0 or 0.0 default therefore counts as present unless that default equals the sentinel.
 */
class PTRDeeplinkParams(
    /**
     * Token parsed from the deep link
     */
    val token: String,

    /**
     * Pointr's internal identifier of the site
     */
    val siteInternalIdentifier: Int,

    /**
     * Pointr's internal identifier of the building
     */
    val buildingInternalIdentifier: Int,

    /**
     * Level index
     */
    val levelIndex: Int,

    /**
     * POI's internal identifier
     */
    val poiInternalIdentifier: String = "",

    /**
     * Latitude of the location
     */
    val latitude: Double = 0.0,

    /**
     * Longitude of the location
     */
    val longitude: Double= 0.0,

    /**
     * Name of the category
     */
    val category: String = "",

    /**
     * Action that should be executed based on the URL
     */
    val urlAction: String = "",

    /**
     * POI's internal identifier of the destination
     */
    val destPoiInternalIdentifier: String = "",

    /**
     * Pointr's internal identifier of the building of the destination
     */
    val destBuildingInternalIdentifier: Int = 0,

    /**
     * Level index of the destination
     */
    val destLevelIndex: Int = 0,

    /**
     * Latitude of the destination
     */
    val destLatitude: Double = 0.0,

    /**
     * Longitude of the destination
     */
    val destLongitude: Double = 0.0,

    /**
     * POI's internal identifier of the source
     */
    val srcPoiInternalIdentifier: String = "",

    /**
     * Pointr's internal identifier of the building of the source
     */
    val srcBuildingInternalIdentifier: Int = 0,

    /**
     * Level index of the source
     */
    val srcLevelIndex: Int = 0,

    /**
     * Latitude of the source
     */
    val srcLatitude: Double = 0.0,

    /**
     * Longitude of the source
     */
    val srcLongitude: Double = 0.0,
) {

    /**
     * Not a constructor parameter; parseDeepLinkParams sets it after the native call returns, and
     * getAction passes it on to the action.
     */
    private var url: String = ""

    companion object {
        /**
         * Runs during the class's static initialisation, so the native library is loaded before
         * the external parser is first invoked.
         */
        init {
            System.loadLibrary("multiplatform")
        }

        /**
         * Implemented in the loaded native library; it parses the URL and returns a fully built
         * params object.
         */
        @JvmStatic
        external fun getTokenSidBidPoiFromUrl0(baseUrl: String): PTRDeeplinkParams

        private fun getParamsFromDeeplinkUrl(baseUrl: String): PTRDeeplinkParams {
            return getTokenSidBidPoiFromUrl0(baseUrl)
        }

        /**
         * Entry point that parses through the native call and then records the original URL, so
         * parseDeepLinkParams(link).getAction().url equals link.
         */
        fun parseDeepLinkParams(url: String) : PTRDeeplinkParams {
            val params = getParamsFromDeeplinkUrl(url)
            params.url = url

            return params
        }
    }

    /**
     * Always returns an action. An unknown or empty urlAction takes the maps branch, because
     * getActionFromString defaults to Maps: "" fails valueOf and yields Maps.
     */
    private fun getActionFromParams(): PTRDeepLinkAction {
        when (PTRDeepLinkUrlAction.getActionFromString(urlAction)) {

            PTRDeepLinkUrlAction.Maps -> {
                // A POI id wins over every other maps field, so a link carrying both a POI and a
                // category opens the POI.
                if (poiInternalIdentifier.isNotEmpty()) {
                    return PTRDeepLinkPoiAction(PTRDeepLinkPoiLocation(siteInternalIdentifier, poiInternalIdentifier))
                }

                // Category search is scoped to the whole site, and building, level and coordinates
                // are ignored here.
                if (category.isNotEmpty()) {
                    return PTRDeepLinkCategoryAction(PTRDeepLinkSiteLocation(siteInternalIdentifier), category)
                }

                // Narrows from building to level to coordinates, returning at the deepest level
                // whose fields pass the sentinel checks. Example: a valid building and level with
                // a sentinel latitude gives a level action.
                if (buildingInternalIdentifier != PositioningTypes.INVALID_INTEGER) {

                    if (levelIndex != PositioningTypes.INVALID_INTEGER) {

                        // Both coordinates must pass; one valid value alone falls through to the
                        // level action.
                        if (latitude != PositioningTypes.INVALID_FLOAT && longitude != PositioningTypes.INVALID_FLOAT) {
                            return PTRDeepLinkCoordinateAction(
                                PTRDeepLinkCoordinateLocation(
                                    siteInternalIdentifier = siteInternalIdentifier,
                                    buildingInternalIdentifier = buildingInternalIdentifier,
                                    levelIndex = levelIndex,
                                    latitude = latitude,
                                    longitude = longitude
                                )
                            )
                        }

                        return PTRDeepLinkLevelAction(
                            PTRDeepLinkLevelLocation(
                                siteInternalIdentifier,
                                buildingInternalIdentifier,
                                levelIndex
                            )
                        )
                    }

                    return PTRDeepLinkBuildingAction(
                        PTRDeepLinkBuildingLocation(
                            siteInternalIdentifier,
                            buildingInternalIdentifier
                        )
                    )
                }

                // With no POI, no category and no valid building, it falls back to the site
                // itself.
                return PTRDeepLinkSiteAction(PTRDeepLinkSiteLocation(siteInternalIdentifier))
            }

            PTRDeepLinkUrlAction.Wayfinding -> {

                // Each location flag needs every field on that side to be valid. A partial source
                // location therefore counts as no source, which sends the link toward case 5.
                val hasSrcPoiId = srcPoiInternalIdentifier.isNotEmpty()
                val hasDstPoiId = destPoiInternalIdentifier.isNotEmpty()
                val hasSrcLocation = isSourceLocationValid()
                val hasDstLocation = isDestinationLocationValid()

//                 The order will be:
//                 1. Route between two POIs
//                 2. Route from source POI to destination location coordinates
//                 3. Route from source location coordinates to destination POI
//                 4. Route between two coordinates on two different maps
//                 5. Without a source, pathfinding to the destination

                // 1.
                if (hasSrcPoiId && hasDstPoiId)
                    // Source and destination POIs are both resolved within the same site id.
                    return PTRDeepLinkStaticPathAction(
                        PTRDeepLinkPoiLocation(
                            siteInternalIdentifier,
                            srcPoiInternalIdentifier
                        ),
                        PTRDeepLinkPoiLocation(
                            siteInternalIdentifier,
                            destPoiInternalIdentifier
                        )
                    )

                // 2.
                if (hasSrcPoiId && hasDstLocation)
                    return PTRDeepLinkStaticPathAction(
                        PTRDeepLinkPoiLocation(siteInternalIdentifier, srcPoiInternalIdentifier),
                        PTRDeepLinkCoordinateLocation(
                            siteInternalIdentifier,
                            destBuildingInternalIdentifier,
                            destLevelIndex,
                            destLatitude,
                            destLongitude
                        )
                    )

                // 3.
                if (hasSrcLocation && hasDstPoiId)
                    return PTRDeepLinkStaticPathAction(
                        PTRDeepLinkCoordinateLocation(
                            siteInternalIdentifier,
                            srcBuildingInternalIdentifier,
                            srcLevelIndex,
                            srcLatitude,
                            srcLongitude
                        ),
                        PTRDeepLinkPoiLocation(siteInternalIdentifier, destPoiInternalIdentifier)
                    )

                // 4.
                if (hasSrcLocation && hasDstLocation)
                    // Both coordinate locations share siteInternalIdentifier even when their
                    // building ids differ.
                    return PTRDeepLinkStaticPathAction(
                        PTRDeepLinkCoordinateLocation(
                            siteInternalIdentifier,
                            srcBuildingInternalIdentifier,
                            srcLevelIndex,
                            srcLatitude,
                            srcLongitude
                        ),
                        PTRDeepLinkCoordinateLocation(
                            siteInternalIdentifier,
                            destBuildingInternalIdentifier,
                            destLevelIndex,
                            destLatitude,
                            destLongitude
                        )
                    )

                // 5.
                if (!hasSrcLocation && !hasSrcPoiId) {
                    // Destination coordinates are checked before a destination POI, so a link with
                    // both pathfinds to the coordinates.
                    if (hasDstLocation) {
                        return PTRDeepLinkPathfindingAction(
                            PTRDeepLinkCoordinateLocation(
                                siteInternalIdentifier,
                                destBuildingInternalIdentifier,
                                destLevelIndex,
                                destLatitude,
                                destLongitude
                            )
                        )
                    }

                    if (hasDstPoiId) {
                        return PTRDeepLinkPathfindingAction(
                            PTRDeepLinkPoiLocation(
                                siteInternalIdentifier,
                                destPoiInternalIdentifier
                            )
                        )
                    } else {
                        // With no source and no usable destination, it logs and falls through to
                        // the site action.
                        Plog.e("Please enter all of the required fields for the destination in your deep link. (destBuildingInternalIdentifier, destLevelIndex, destLatitude, destLongitude). You can use [${::isDestinationLocationValid.name}] function to confirm its validity.")
                    }
                } else {
                    // A source exists but none of cases 1 to 4 matched, so the destination is
                    // missing or incomplete. Example: a source POI with a sentinel destLatitude
                    // and no destination POI lands here.
                    Plog.e("Please enter all of the required fields in your deep link. You can use [${::isDestinationLocationValid.name}] function to confirm its validity.")
                }

                // Every wayfinding link that matched no case ends as a plain site action rather
                // than failing.
                return PTRDeepLinkSiteAction(PTRDeepLinkSiteLocation(siteInternalIdentifier))
            }
        }
    }

    /**
     * Builds a new action on each call and stamps it with the stored URL.
     */
    fun getAction(): PTRDeepLinkAction {
        val action = getActionFromParams()
        action.url = url
        return action
    }

    /**
     * Requires the site and all four destination location fields to differ from the sentinels; the
     * destination POI id plays no part.
     */
    fun isDestinationLocationValid(): Boolean {
        return siteInternalIdentifier != PositioningTypes.INVALID_INTEGER
                && destBuildingInternalIdentifier != PositioningTypes.INVALID_INTEGER
                && destLevelIndex != PositioningTypes.INVALID_INTEGER
                && destLatitude != PositioningTypes.INVALID_FLOAT
                && destLongitude != PositioningTypes.INVALID_FLOAT
    }

    /**
     * Applies the same check as the destination one, but to the src fields.
     */
    fun isSourceLocationValid(): Boolean {
        return siteInternalIdentifier != PositioningTypes.INVALID_INTEGER
                && srcBuildingInternalIdentifier != PositioningTypes.INVALID_INTEGER
                && srcLevelIndex != PositioningTypes.INVALID_INTEGER
                && srcLatitude != PositioningTypes.INVALID_FLOAT
                && srcLongitude != PositioningTypes.INVALID_FLOAT
    }
}
