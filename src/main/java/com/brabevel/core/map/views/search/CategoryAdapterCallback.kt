/*
 * Lets a (PoiCategory) -> Unit callback forward each category tap to the fragment's
 * onCategoryClicked.
 */
package com.brabevel.core.map.views.search

import com.brabevel.core.poi.models.PoiCategory

internal class CategoryAdapterCallback(private val fragment: SearchFragment) :
    (PoiCategory) -> Unit {
    override fun invoke(poiCategory: PoiCategory) {
        fragment.onCategoryClicked(poiCategory)
    }
}
