/*
 * Adapts a four-argument result callback to the two-argument session and error form by binding a
 * fixed POI and site, which are passed along unchanged on each call.
 */
package com.brabevel

import com.brabevel.core.management.models.Site
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.poi.models.Poi

internal class PoiSelectionCallback(private val callback: (PathSession?, Poi?, Site?, String?) -> Unit, private val poi: Poi, private val site: Site?) : (PathSession?, String?) -> Unit {
    override fun invoke(session: PathSession?, errorMessage: String?) = callback(session, poi, site, errorMessage)
}
