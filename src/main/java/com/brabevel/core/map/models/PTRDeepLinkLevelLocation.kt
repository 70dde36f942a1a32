/*
 * Adds a level index to the site and building ids. PTRDeepLinkCoordinateLocation subclasses it and
 * overrides type to coordinate.
 */
package com.brabevel.core.map.models

import com.brabevel.core.management.models.PTRDeepLinkLocationType

open class PTRDeepLinkLevelLocation(
    siteInternalIdentifier: Int,
    buildingInternalIdentifier: Int,
    val levelIndex: Int
) : PTRDeepLinkBuildingLocation(siteInternalIdentifier, buildingInternalIdentifier) {
    override var type: PTRDeepLinkLocationType = PTRDeepLinkLocationType.level
}
