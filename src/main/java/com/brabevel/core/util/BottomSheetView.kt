/*
 * Lets an Android view act as a bottom sheet by installing a Material BottomSheetBehavior on its
 * CoordinatorLayout params and keeping the resulting BottomSheet in the implementer's bottomSheet
 * property. bottomSheet has to be set, normally through initBottomSheet, before the other methods
 * run, since they all read it. expand, collapse and toggleExpand drive the behavior either by
 * animating its peek height or by setting its state. The no-op hooks let implementers react to
 * animation frames, slides and the expanded changes the callback reports.
 */
package com.brabevel.core.util

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_SETTLING
import com.brabevel.core.map.models.BottomSheet
import com.brabevel.core.nativecore.wrappers.Plog

internal interface BottomSheetView {

    var bottomSheet: BottomSheet

    fun onAnimationEnd(peekHeight: Int) {
        //no-op
    }

    fun onAnimationUpdate(progress: Int, finalValue: Int) {
        //no-op
    }

    fun onBottomSheetSlide(bottomSheetView: View, slideOffset: Float) {
        // no-op
    }

    fun onBottomSheetStateChanged(expanded: Boolean) {
        //no-op
    }

    /**
     * Animates the behavior's peek height from its current value to the target over 450 ms on a
     * decelerating curve, writing every frame into the behavior; for example 0 to 300 raises the
     * peek step by step and makes the sheet's view visible only once 300 is reached.
     */
    fun animatePeekHeight(to: Int) {
        val valueAnimator = ValueAnimator.ofInt(bottomSheet.behavior.peekHeight, to)

        onAnimationEnd(to)

        valueAnimator.addUpdateListener {
            bottomSheet.behavior.peekHeight = it.animatedValue as Int

            //show the bottom sheet view once the animation reaches its final value
            if (it.animatedValue == to) {
                bottomSheet.view?.visibility = View.VISIBLE
            }

            onAnimationUpdate(it.animatedValue as Int, to)
        }
        valueAnimator.duration = 450L
        valueAnimator.interpolator = DecelerateInterpolator(2f)
        valueAnimator.start()
    }

    /**
     * Throws if the view's layout params are not CoordinatorLayout.LayoutParams, because the
     * helper then returns null. bottomSheet is assigned before the callback is added, so the
     * callback always finds it and keeps BottomSheet.isExpanded in step with the behavior.
     */
    fun applyBottomSheetBehavior(view: View, hideable: Boolean, peekHeight: Int, peekConstraintView: View?) {
        Companion.applyBottomSheetBehaviorToView(view, hideable)!!.let { behavior ->
            bottomSheet = BottomSheet(behavior, peekConstraintView, hideable)
            behavior.addBottomSheetCallback(object : BottomSheetSimpleCallback() {

                override fun onStateChanged(expanded: Boolean) {
                    bottomSheet.isExpanded = expanded
                    onBottomSheetStateChanged(expanded)
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    onBottomSheetSlide(bottomSheet, slideOffset)
                }
            })

            behavior.peekHeight = peekHeight
        }
    }


    /**
     * When expanded, a sheet with a view drops its peek to 0 before collapsing, and a hideable
     * sheet may hide again. Otherwise only a hideable sheet animates its peek down to 0; a
     * non-hideable sheet that is not expanded is left unchanged.
     */
    fun collapse() {

        if (bottomSheet.behavior.state == STATE_EXPANDED) {
            if (bottomSheet.view != null) {
                if (bottomSheet.hideable) {
                    bottomSheet.behavior.isHideable = true
                }
                bottomSheet.behavior.peekHeight = 0

            }
            bottomSheet.behavior.state = STATE_COLLAPSED
        } else if (bottomSheet.hideable) {
            bottomSheet.behavior.isHideable = true
            animatePeekHeight(0)
        }
    }

    fun expand() {

        if (bottomSheet.view != null) {

            // measure(0, 0) passes unspecified specs, so measuredHeight becomes the view's natural
            // height, which the posted animation uses as its target peek; hiding is turned off
            // first so the sheet cannot be hidden while it grows.
            bottomSheet.view!!.measure(0, 0)

            bottomSheet.behavior.isHideable = false

            bottomSheet.view!!.post {
                animatePeekHeight(bottomSheet.view!!.measuredHeight)
            }

        } else {
            bottomSheet.behavior.state = STATE_EXPANDED
        }
    }

    fun initBottomSheet(view: View, hideable: Boolean = true, peekHeight: Int = 0, peekConstraintView: View? = null) {
        when {
            view.isAttachedToWindow() -> applyBottomSheetBehavior(view, hideable, peekHeight, peekConstraintView)
            else -> Utils.doOnceOnGlobalLayoutOfView(view) {
                applyBottomSheetBehavior(view, hideable, peekHeight, peekConstraintView)
            }
        }
    }

    /**
     * Both settling checks rely on isExpanded still holding the state from before the move, since
     * the callback updates it only on expanded, collapsed or hidden.
     */
    fun isCollapsing(): Boolean {
        return isExpanded() && bottomSheet.behavior.state == STATE_SETTLING
    }

    fun isExpanded(): Boolean {
        return bottomSheet.isExpanded
    }

    fun isExpandedOrPeeking(): Boolean {
        return bottomSheet.isExpanded || bottomSheet.behavior.peekHeight > 0
    }

    fun isExpanding(): Boolean {
        return !isExpanded() && bottomSheet.behavior.state == STATE_SETTLING
    }

    fun toggleExpand() {
        if (isExpanded()) {
            collapse()
        } else {
            expand()
        }
    }

    companion object {

        /**
         * Replaces any behavior already on the params with a fresh BottomSheetBehavior and reads
         * it back through BottomSheetBehavior.from; a view whose params are not CoordinatorLayout
         * params gets null.
         */
        fun applyBottomSheetBehaviorToView(v: View, hideable: Boolean): BottomSheetBehavior<View>? {
            var bottomSheetBehavior: BottomSheetBehavior<View>? = null
            val layoutParams = v.layoutParams

            if (layoutParams is CoordinatorLayout.LayoutParams) {
                val layoutParamsBottomSheetBehavior = layoutParams
                layoutParamsBottomSheetBehavior.behavior = BottomSheetBehavior<View>()
                v.requestLayout()
                bottomSheetBehavior = BottomSheetBehavior.from(v)
                bottomSheetBehavior.isHideable = hideable
            }

            return bottomSheetBehavior
        }

        abstract class BottomSheetSimpleCallback : BottomSheetBehavior.BottomSheetCallback() {
            private var expandedState = false

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_COLLAPSED,
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        onInternalStateChanged(false)
                    }

                    BottomSheetBehavior.STATE_EXPANDED -> {
                        onInternalStateChanged(true)
                    }

                    else -> Plog.v("Do nothing with state change to: $newState")
                }
            }

            fun isExpanded(): Boolean {
                return expandedState
            }

            fun setExpanded(expanded: Boolean) {
                expandedState = expanded
            }

            abstract fun onStateChanged(expanded: Boolean)

            private fun onInternalStateChanged(expanded: Boolean) {
                // Collapsed and hidden both map to false, so going from collapsed to hidden fires
                // no second callback; only real changes between false and true are passed on.
                if (expandedState != expanded) {
                    expandedState = expanded
                    onStateChanged(expanded)
                }
            }
        }

    }
}
