/*
 * A deferred call that shows the stored site with the animation type; a null site throws once
 * invoked.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Site

internal class ShowBuildingOnSiteAction(
    private val fragment: PTRMapWidgetFragment,
    private val site: Site?,
    private val type: PTRMapAnimationType
) : () -> Unit {
    override fun invoke() {
        fragment.showSite(site!!, type)
    }
}
