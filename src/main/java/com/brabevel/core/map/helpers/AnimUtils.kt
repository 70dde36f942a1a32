/*
 * Groups small view-animation helpers, all using a decelerating interpolator. HeightAnimation
 * resizes a view's layout height frame by frame. The factory functions set up a fade or slide on a
 * view's property animator, or start ARGB colour and integer value animators. The height animation
 * writes into the LayoutParams object it captured at construction and requests layout on every
 * frame, so the view needs layout params before the animation is built.
 */
package com.brabevel.core.map.helpers

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.Transformation

class AnimUtils {
    class HeightAnimation: Animation {
        var view: View
        var initialHeight: Int = 0
        var finalHeight: Int = 0
        var params: ViewGroup.LayoutParams? = null
        /**
         * Becomes true once cancel() has run and is never reset.
         */
        var cancelled: Boolean = false

        constructor(view: View, finalHeight: Int) {
            this.view = view
            this.finalHeight = finalHeight
            // Starts from the explicit layout height. MATCH_PARENT (-1), WRAP_CONTENT (-2) or 0
            // fall back to the measured height, which is 0 if the view has not been laid out yet.
            this.initialHeight = this.view.layoutParams.height
            if (this.initialHeight <= 0)
                this.initialHeight = this.view.height
            init()
        }

        constructor(view: View, initialHeight: Int, finalHeight: Int) {
            this.view = view
            this.initialHeight = initialHeight
            this.finalHeight = finalHeight
            init()
        }

        override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
            // Example: from 100 to 300 at interpolated time 0.5 gives 100 + 200 * 0.5 = 200; toInt
            // truncates fractional pixels.
            this.params!!.height = this.initialHeight + ((this.finalHeight - this.initialHeight) * interpolatedTime).toInt()
            this.view.requestLayout()
        }

        override fun cancel() {
            super.cancel()
            this.cancelled = true
        }

        /**
         * Both constructors call this last, after view is set, because it captures that view's
         * LayoutParams, which applyTransformation then mutates.
         */
        fun init() {
            this.params = this.view.layoutParams
            duration = ANIM_TIME
            interpolator = DecelerateInterpolator(1.4f)
        }

        companion object {
            const val ANIM_TIME: Long = 300
        }
    }

    companion object {
        fun alphaAnimator(view: View, alpha: Float? = null, x: Float? = null, visibilityAfter: Int? = null, duration: Long = 400): ViewPropertyAnimator {
            // Cancelling first stops any running animation on the view, so the new targets replace
            // it and do not compete with it.
            view.animate().cancel()
            val animator = view.animate()
            if (alpha != null) {
                animator.alpha(alpha)
            }

            if (x != null) {
                animator.x(x)
            }

            // The listener is always replaced, set to null when no visibility change is wanted.
            // The view's property animator is reused between calls and would otherwise keep a
            // listener from an earlier call.
            if (visibilityAfter != null) {
                animator.setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        view.visibility = visibilityAfter
                    }
                })
            } else {
                animator.setListener(null)
            }
            animator.duration = duration
            animator.interpolator = DecelerateInterpolator(2F)
            // Returned without start(); a ViewPropertyAnimator starts on its own on the next
            // frame.
            return animator
        }

        /**
         * Interpolates the two values as ARGB colours and starts at once; the listener receives
         * each intermediate colour as the animated value.
         */
        fun startColorAnimator(startColor: Int, endColor: Int, listener: ValueAnimator.AnimatorUpdateListener?): ValueAnimator {
            val animator = ValueAnimator.ofArgb(startColor, endColor)
            animator.duration = 400
            animator.interpolator = DecelerateInterpolator(2F)
            animator.addUpdateListener(listener)
            animator.start()
            return animator
        }

        /**
         * Same 400 ms decelerating setup as the colour animator, applied to plain integers.
         */
        fun startIntAnimator(from: Int, to: Int, listener: ValueAnimator.AnimatorUpdateListener): ValueAnimator {
            val animator = ValueAnimator.ofInt(from, to)
            animator.duration = 400
            animator.interpolator = DecelerateInterpolator(2F)
            animator.addUpdateListener(listener)
            animator.start()
            return animator
        }
    }
}
