/*
 * The 4dp inset is converted to pixels once, at construction. Items at the list's edges get only
 * 4dp toward the list border, not the full 8dp.
 */
package com.brabevel.core.map.views.poi.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brabevel.core.util.Utils

/**
 * Puts half of a 8dp gap on every side of each item, so neighbouring items are 8dp apart.
 */
class SpacesItemDecoration : RecyclerView.ItemDecoration() {
    private val halfSpace = Utils.dpToPx(4)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(halfSpace, halfSpace, halfSpace, halfSpace)
    }
}
