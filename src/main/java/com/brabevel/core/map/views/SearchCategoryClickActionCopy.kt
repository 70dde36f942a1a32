/*
 * Stored action that forwards a category click to the search fragment at run time; with no
 * fragment it has no effect.
 */
package com.brabevel.core.map.views

import com.brabevel.core.poi.models.PoiCategory

internal class SearchCategoryClickActionCopy(
    private val fragment: PTRMapWidgetFragment,
    private val category: PoiCategory
): () -> Unit {

    override fun invoke() {
        fragment.searchFragment?.onCategoryClicked(category)
    }
}
