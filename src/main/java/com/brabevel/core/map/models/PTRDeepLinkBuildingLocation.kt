/*
 * Adds a building id to the site location. Level and coordinate locations subclass it and override
 * type again.
 */
package com.brabevel.core.map.models

import com.brabevel.core.management.models.PTRDeepLinkLocationType

open class PTRDeepLinkBuildingLocation(siteInternalIdentifier: Int, val buildingInternalIdentifier: Int) : PTRDeepLinkSiteLocation(siteInternalIdentifier) {
    override var type: PTRDeepLinkLocationType = PTRDeepLinkLocationType.building
}
