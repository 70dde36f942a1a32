/*
 * Adapts a two-argument path-session result into the four-argument callback by adding the poi and
 * site fixed at construction.
 */
package com.brabevel

import com.brabevel.core.management.models.Site
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.poi.models.Poi

class PathSessionCallback(private val callback: (session: PathSession?, poi: Poi?, site: Site?, errorMessage: String?) -> Unit, private val poi: Poi, private val site: Site?) : (PathSession?, String?) -> Unit {

	override fun invoke(session: PathSession?, errorMessage: String?) {
		callback.invoke(session, poi, site, errorMessage)
	}
}
