/*
 * Makes a horizontal RecyclerView move one page per fling and settle with an item's start edge at
 * the list's padded start, where the base pager helper would centre it. findSnapView picks the
 * reference item. findTargetSnapPosition steps one position from that item in the fling direction.
 * calculateDistanceToFinalSnap returns the scroll offset that lines the chosen item up. They share
 * one lazily built horizontal OrientationHelper, created by whichever of findSnapView or
 * calculateDistanceToFinalSnap runs first and then kept.
 */
package com.brabevel.core.map.helpers

import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

class AlignStartPagerSnapHelper : PagerSnapHelper() {
    /**
     * Built on first use from the layout manager passed in and never rebuilt; it always measures
     * along the horizontal axis.
     */
    private var orientationHelper: OrientationHelper? = null

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager?): View? {
        // The cast throws for any layout manager that is not a LinearLayoutManager.
        val linearLayoutManager = layoutManager as LinearLayoutManager
        if (null == orientationHelper) {
            orientationHelper = OrientationHelper.createHorizontalHelper(layoutManager)
        }

        var snapView: View? = null
        // The first item counts if any part of it shows, but the last counts only when it is fully
        // on screen, so the end-of-list branch below fires only once the list's end is completely
        // revealed.
        val firstVisibleChildPos = linearLayoutManager.findFirstVisibleItemPosition()
        val lastVisibleChildPos = linearLayoutManager.findLastCompletelyVisibleItemPosition()
        val lastChild = linearLayoutManager.itemCount - 1

        if (firstVisibleChildPos != RecyclerView.NO_POSITION) {
            val firstVisibleChild = linearLayoutManager.findViewByPosition(firstVisibleChildPos)
            snapView = firstVisibleChild
            // Less than half of the first item is showing: snap to the next one instead
            if (orientationHelper!!.getDecoratedEnd(firstVisibleChild) < orientationHelper!!.getDecoratedMeasurement(firstVisibleChild) / 2) {
                // Example: for an item 400 px wide whose decorated end sits at 150, 150 < 200, so
                // the next item is chosen; with its end at 250 the first item stays.
                val nextVisibleChild = linearLayoutManager.findViewByPosition(firstVisibleChildPos + 1)
                snapView = nextVisibleChild
            } else if (lastVisibleChildPos == lastChild) {
                // When the final item is fully visible it is returned instead, so the list settles
                // at its end.
                val lastChild = linearLayoutManager.findViewByPosition(lastChild)
                snapView = lastChild
            }
        }

        return snapView
    }

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        // With no snap view there is nothing to step from, so NO_POSITION is returned.
        val centerView = findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
        val position = layoutManager.getPosition(centerView)
        if (centerView.layoutDirection != ViewCompat.LAYOUT_DIRECTION_RTL) {
            // Only the horizontal velocity is read, and any non-negative value, zero included,
            // moves forward. Example: snap view at position 3 with velocityX -800 targets 2, while
            // 0 or 800 targets 4.
            val targetPosition = if (velocityX < 0) position - 1 else position + 1
            // Clamped into 0..itemCount-1, so a fling past either end stays on the first or last
            // item.
            return if (targetPosition < 0) 0 else if (targetPosition < layoutManager.itemCount) targetPosition else layoutManager.itemCount - 1
        } else {
            // In right-to-left layout the direction flips, so a positive velocity steps back one
            // item.
            val targetPosition = if (velocityX > 0) position - 1 else position + 1
            return if (targetPosition < 0) 0 else if (targetPosition < layoutManager.itemCount) targetPosition else layoutManager.itemCount - 1
        }
    }

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val out = IntArray(2)

        if (null == orientationHelper) {
            orientationHelper = OrientationHelper.createHorizontalHelper(layoutManager)
        }
        val helper = orientationHelper

        if (targetView.layoutDirection != ViewCompat.LAYOUT_DIRECTION_RTL) {
            // Subtracting the start padding aligns the item's start edge with the start of the
            // list.
            out[0] = helper!!.getDecoratedStart(targetView) - helper.startAfterPadding
        } else {
            // For right-to-left layouts the item's end edge is measured against the padded end
            // instead.
            out[0] = helper!!.getDecoratedEnd(targetView) - helper.endAfterPadding
        }
        // The vertical distance is always zero because only horizontal snapping is done.
        out[1] = 0

        return out
    }
}
