/*
 * Handles the result of a site-and-poi lookup. An error goes straight to the four-argument
 * callback with no session; otherwise the owner starts a path to the poi.
 */
package com.brabevel

import com.brabevel.core.management.models.Site
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.poi.models.Poi

class PoiDetailCallback(private val owner: MapWidgetDataManager, private val callback: (session: PathSession?, poi: Poi?, site: Site?, errorMessage: String?) -> Unit) : (Site?, Poi?, String?) -> Unit {
    override fun invoke(site: Site?, poi: Poi?, errorMessage: String?) {
        if (errorMessage != null) {
            callback.invoke(null, poi, site, errorMessage)
        } else {
            owner.startPathTo(poi!!, PathSessionCallback(callback, poi, site))
        }
    }
}
