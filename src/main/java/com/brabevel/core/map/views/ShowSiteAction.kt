/*
 * Deferred call to the fragment's showSite with a fixed site, animation type and completion
 * callback, usable wherever a zero-argument action is expected.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Site

internal class ShowSiteAction(
    private val fragment: PTRMapWidgetFragment,
    private val site: Site,
    private val type: PTRMapAnimationType,
    private val onComplete: (String?) -> Unit
) : () -> Unit {
    override fun invoke() {
        fragment.showSite(
            site = site,
            type = type,
            onComplete = onComplete,
        )
    }
}
