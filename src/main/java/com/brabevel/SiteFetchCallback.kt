/*
 * Handles a site fetch result: an error message goes straight to the callback with null site and
 * category; otherwise the owner looks up the named POI category in the site.
 */
package com.brabevel

import com.brabevel.core.management.models.Site
import com.brabevel.core.poi.models.PoiCategory

internal class SiteFetchCallback(private val owner: MapWidgetDataManager,
                                 private val categoryName: String,
                                 private val callback: (Site?, PoiCategory?, String?) -> Unit) : (Site?, String?) -> Unit {
    override fun invoke(site: Site?, errorMessage: String?) {
        if (errorMessage != null) {
            callback(null, null, errorMessage)
        } else {
            owner.getPoiCategoryForSite(site!!, categoryName, callback)
        }
    }
}
