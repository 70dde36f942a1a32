/*
 * Hands the site to the fragment's search fragment, if one exists, on the fragment's UI-thread
 * executor.
 */
package com.brabevel

import com.brabevel.core.management.models.Site
import com.brabevel.core.map.views.PTRMapWidgetFragment

class SetSearchSiteAction(private val fragment: PTRMapWidgetFragment, private val site: Site) : () -> Unit {
	fun runSetSite() {
		fragment.executor.runOnUiThread {
			fragment.searchFragment?.setSite(site)
		}
	}

	override fun invoke() {
		runSetSite()
	}
}
