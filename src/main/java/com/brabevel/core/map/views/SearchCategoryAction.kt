/*
 * Sends category to the search fragment's onCategoryClicked. It is skipped when searchFragment is
 * null and throws when category is null.
 */
package com.brabevel.core.map.views

import com.brabevel.core.poi.models.PoiCategory

internal class SearchCategoryAction(
    private val fragment: PTRMapWidgetFragment,
    private val category: PoiCategory?
) : () -> Unit {
    override fun invoke() {
        fragment.searchFragment?.onCategoryClicked(category!!)
    }
}
