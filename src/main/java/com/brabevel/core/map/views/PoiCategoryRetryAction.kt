/*
 * Zero-argument action that repeats showPoiCategory with the stored site, animation, category name
 * and callback, so a retry reports to the original caller.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Site

internal class PoiCategoryRetryAction(
    private val site: Site,
    private val animationType: PTRMapAnimationType,
    private val fragment: PTRMapWidgetFragment,
    private val categoryName: String,
    private val callback: (String?) -> Unit
): () -> Unit {

    override operator fun invoke() {
        fragment.showPoiCategory(
            site,
            animationType,
            categoryName,
            callback
        )
    }
}
