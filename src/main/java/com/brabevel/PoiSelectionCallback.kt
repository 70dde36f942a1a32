package com.brabevel

import com.brabevel.core.management.models.Site
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.poi.models.Poi

/**
 * Binds the poi and site up front, so callers only pass the path session and the string.
 */
internal class PoiSelectionCallback(private val function: (PathSession?, Poi?, Site?, String?) -> Unit, private val poi: Poi, private val site: Site?) : (PathSession?, String?) -> Unit {
    override fun invoke(p1: PathSession?, p2: String?) = function(p1, poi, site, p2)
}
