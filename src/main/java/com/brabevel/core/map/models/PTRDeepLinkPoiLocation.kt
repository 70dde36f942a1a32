/*
 * Site location that also names a POI by string identifier, retyped as poi.
 */
package com.brabevel.core.map.models

import com.brabevel.core.management.models.PTRDeepLinkLocationType

internal open class PTRDeepLinkPoiLocation(siteInternalIdentifier: Int, val poiInternalIdentifier: String): PTRDeepLinkSiteLocation(siteInternalIdentifier) {

    override var type = PTRDeepLinkLocationType.poi
}
