/*
 * Handles a site load result by passing any error message to the callback with no site or
 * category, or else asking the owner for the named POI category of the loaded site.
 */
package com.brabevel

import com.brabevel.core.management.models.Site
import com.brabevel.core.poi.models.PoiCategory

internal class SiteLoadCallback(private val owner: MapWidgetDataManager,
                                private val categoryName: String,
                                private val callback: (Site?, PoiCategory?, String?) -> Unit) : (Site?, String?) -> Unit {
    override fun invoke(site: Site?, errorMessage: String?) {
        if (errorMessage != null) {
            callback(null, null, errorMessage)
        } else {
            // The non-null assertion throws if the site is null and no error message was given.
            owner.getPoiCategoryForSite(site!!, categoryName, callback)
        }
    }
}
