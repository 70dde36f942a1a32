/*
 * Keeps the search results' collapse-group control in step with the rows scrolled into view, and
 * drops keyboard focus once the user starts dragging the list. The fragment supplies both the
 * adapter items and the view binding, and nothing changes while the binding is null.
 */
package com.brabevel.core.map.views.search

import android.widget.AbsListView

import com.brabevel.SearchViewBinding
import com.brabevel.core.map.helpers.extensions.setViewVisible
import com.brabevel.core.map.viewmodels.search.SearchItemViewModel
import com.brabevel.core.poi.models.Poi

class OverlayCollapseScrollListener(private val fragment: SearchFragment) :
    AbsListView.OnScrollListener {
    override fun onScroll(
        view: AbsListView,
        firstVisibleItem: Int,
        visibleItemCount: Int,
        totalItemCount: Int
    ) {
        // There is nothing to inspect on an empty list or when no rows are shown.
        if (totalItemCount == 0 || visibleItemCount == 0) return

        val groupExpanded =
            fragment.searchAdapter.items.indexOfFirst { it.isExpanded }

        fragment.searchBinding?.let { it: SearchViewBinding ->
            if (groupExpanded == -1) {
                it.collapsePoiGroup.setViewVisible(false)
            } else {
                it.collapsePoiGroup.setViewVisible(true)
            }

            // Each pass overwrites the visibility, so the last position checked decides it unless
            // the end-of-list check below hides the control.
            for (i in 0..visibleItemCount) {
                val item = it.searchRecyclerView.getItemAtPosition(firstVisibleItem + i)

                if (item is Poi) {
                    it.collapsePoiGroup.setViewVisible(true)
                } else {
                    it.collapsePoiGroup.setViewVisible(false)
                }

                if (item is SearchItemViewModel.PoiGroupViewModel && item.isExpanded) {
                    it.collapsePoiGroup.setViewVisible(true)
                }
            }

            // At the bottom of the list the control is hidden whatever the rows show.
            if (!it.searchRecyclerView.canScrollVertically(1)) {
                it.collapsePoiGroup.setViewVisible(false)
            }
        }
    }

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            fragment.searchBinding?.searchViewEt?.clearFocus()
            fragment.hideKeyboard()
        }
    }
}
