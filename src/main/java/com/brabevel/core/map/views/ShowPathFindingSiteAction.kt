/*
 * Deferred action that shows the site with the captured id and animation type on the fragment.
 * When no callback was given, ShowPathFindingIgnoreErrors receives the result instead, so errors
 * are dropped.
 */
package com.brabevel.core.map.views

internal class ShowPathFindingSiteAction(
    private val fragment: PTRMapWidgetFragment,
    private val siteId: String,
    private val animationType: PTRMapAnimationType,
    private val callback: ((errorMessage: String?) -> Unit)?
) : () -> Unit {
    override fun invoke() {
        fragment.showSite(
            siteId, animationType,
            callback ?: ShowPathFindingIgnoreErrors
        )
    }
}
