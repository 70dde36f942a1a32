/*
 * After a site change, clears the shown level and current building, sets the site, then always
 * passes null to the optional callback.
 */
package com.brabevel

import com.brabevel.core.management.models.Site

internal class SiteClearCallback(private val presenter: MapFocusController, private val site: Site, private val callback: ((errorMessage: String?) -> Unit)?) : (String?) -> Unit {
	override fun invoke(errorMessage: String?) {
		// we clear levels, buildings and we set site
		presenter.showLevel(null)
		presenter.setCurrentBuilding(null, null)
		presenter.setCurrentSite(site)

		callback?.invoke(null)
	}
}
