/*
 * After a site change, clears the shown level with fixed display arguments, clears the building,
 * sets the site, then passes on the received error message, possibly null, to the optional
 * callback.
 */
package com.brabevel

import com.brabevel.core.management.models.Site
import com.brabevel.core.map.views.PTRMapAnimationType

internal class SiteSelectionCallback(private val presenter: MapFocusController, private val site: Site, private val callback: ((errorMessage: String?) -> Unit)?) : (String?) -> Unit {
	override fun invoke(errorMessage: String?) {
		// we clear levels, buildings and we set site
		presenter.showLevel(null, false, false, PTRMapAnimationType.standard, -1.0, 0.0, false, null)
		presenter.setCurrentBuilding(null, null)
		presenter.setCurrentSite(site)

		callback?.invoke(errorMessage)
	}
}
