package com.brabevel

import com.brabevel.core.management.models.Site
import com.brabevel.core.poi.models.Poi

/**
 * Forwards an error straight to the callback with no layer or annotation; otherwise looks up the
 * POI by its external identifier in the site, which may be null.
 */
internal class SiteReadyCallback(private val owner: MapWidgetDataManager,
                                 private val poiExternalIdentifier: String,
                                 private val callback: (Site?, Poi?, String?) -> Unit) : (Site?, String?) -> Unit {
    override fun invoke(site: Site?, errorMessage: String?) {
        if (errorMessage != null) {
            callback(null, null, errorMessage)
        } else {
            owner.getPoiByExternalIdentifier(site, poiExternalIdentifier, callback)
        }
    }
}
