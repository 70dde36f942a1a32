/*
 * Dismiss action for a failed level display that calls showSite again with the same site,
 * animation type and completion callback.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Site

internal class ShowSiteRetryAction(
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
