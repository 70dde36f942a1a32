package com.brabevel

import com.brabevel.core.management.models.Site
import com.brabevel.core.poi.models.Poi

/**
 * A site error ends the chain with null site and poi; otherwise the poi with internal identifier
 * poiInternalIdentifier is looked up within the site.
 */
class SiteErrorCallback(private val owner: MapWidgetDataManager, private val poiInternalIdentifier: String, private val callback: (site: Site?, poi: Poi?, errorMessage: String?) -> Unit) : (Site?, String?) -> Unit {
    override fun invoke(site: Site?, errorMessage: String?) {
        if (errorMessage != null) {
            callback.invoke(null, null, errorMessage)
        } else {
            owner.getPoiByInternalIdentifier(site, poiInternalIdentifier, callback)
        }
    }
}
