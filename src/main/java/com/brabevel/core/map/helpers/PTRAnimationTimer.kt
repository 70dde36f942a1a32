/*
 * Counts down the given time, then fades the view to transparent over 400 ms and sets it to GONE
 * once the fade ends. The ticks do nothing, so only the end of the countdown has an effect.
 */
package com.brabevel.core.map.helpers

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.CountDownTimer
import android.view.View

class PTRAnimationTimer(val view: View, millisInFuture: Long, countDownInterval: Long): CountDownTimer(millisInFuture, countDownInterval) {
    override fun onFinish() {
        view.animate().setDuration(400).alpha(0f).setListener(object: AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                view.visibility = View.GONE
            }
        }).start()
    }

    override fun onTick(millisUntilFinished: Long) {

    }
}
