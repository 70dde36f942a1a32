/*
 * A function object that, when invoked, posts to the fragment executor's UI thread a call that
 * sets the search fragment's category building, and does nothing there when the search fragment is
 * null.
 */
package com.brabevel

import com.brabevel.core.management.models.Building
import com.brabevel.core.map.views.PTRMapWidgetFragment

internal class SearchBuildingUpdater(val fragment: PTRMapWidgetFragment, val building: Building?) : () -> Unit {

    companion object {
        private fun PTRMapWidgetFragment.applyCategoryBuilding(building: Building?) {
            searchFragment?.setCategoryBuilding(building)
        }
    }

    private fun runSetCategoryBuilding() {
        fragment.executor.runOnUiThread {
            fragment.applyCategoryBuilding(building)
        }
    }

    override operator fun invoke() = runSetCategoryBuilding()
}
