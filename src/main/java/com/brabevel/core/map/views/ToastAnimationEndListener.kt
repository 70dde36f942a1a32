package com.brabevel.core.map.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * Starts the toast timer once the toast animation has ended.
 */
class ToastAnimationEndListener internal constructor(
    private val fragment: PTRMapWidgetFragment
) : AnimatorListenerAdapter() {
    /**
     * The timer starts only once the animation ends; a null toastTimer means nothing happens.
     */
    override fun onAnimationEnd(animation: Animator) {
        fragment.toastTimer?.start()
    }
}
