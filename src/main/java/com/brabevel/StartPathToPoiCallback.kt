/*
 * Turns a site lookup result into a path request, or passes an error straight on to the final
 * callback.
 */
package com.brabevel

import com.brabevel.core.management.models.Site
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.poi.models.Poi

/**
 * On error the callback gets no session or poi; otherwise poi is assumed non-null and its details
 * load next.
 */
class StartPathToPoiCallback(private val owner: MapWidgetDataManager, private val callback: (session: PathSession?, poi: Poi?, site: Site?, errorMessage: String?) -> Unit) : (Site?, Poi?, String?) -> Unit {
    override fun invoke(site: Site?, poi: Poi?, errorMessage: String?) {
        if (errorMessage != null) {
            // The site still goes through on error, while session and poi are null.
            callback.invoke(null, null, site, errorMessage)
        } else {
            // A success without a poi throws NullPointerException here.
            owner.startPathTo(poi!!, PoiSelectionCallback(callback, poi, site))
        }
    }
}
