/*
 * Retry action for a failed category lookup. It calls showPoiCategory again with the same site ID,
 * animation type, category name and completion callback.
 */
package com.brabevel.core.map.views

internal class ErrorCallRetryAction(
    private val type: PTRMapAnimationType,
    private val fragment: PTRMapWidgetFragment,
    private val siteExternalId: String,
    private val categoryName: String,
    private val onComplete: (String?) -> Unit
) : () -> Unit {
    override fun invoke() {
        fragment.showPoiCategory(
            siteExternalId,
            type,
            categoryName,
            onComplete
        )
    }
}
