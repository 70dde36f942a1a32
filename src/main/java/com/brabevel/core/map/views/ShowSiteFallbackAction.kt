/*
 * Shows the stored site with the stored animation type; a null site throws NullPointerException
 * only when invoked.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Site

internal class ShowSiteFallbackAction(
    private val fragment: PTRMapWidgetFragment,
    private val site: Site?,
    private val animationType: PTRMapAnimationType
) : () -> Unit {
    override fun invoke() {
        fragment.showSite(site!!, animationType)
    }
}
