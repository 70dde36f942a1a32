/*
 * Last link in the location chain: adds latitude and longitude to the site, building and level
 * ids. The ids are passed up through PTRDeepLinkLevelLocation's constructor, and type reads
 * coordinate.
 */
package com.brabevel.core.map.models

import com.brabevel.core.management.models.PTRDeepLinkLocationType

open class PTRDeepLinkCoordinateLocation(
    siteInternalIdentifier: Int,
    buildingInternalIdentifier: Int,
    levelIndex: Int,
    val latitude: Double,
    val longitude: Double
) : PTRDeepLinkLevelLocation(siteInternalIdentifier,buildingInternalIdentifier, levelIndex) {
    override var type: PTRDeepLinkLocationType = PTRDeepLinkLocationType.coordinate
}
