/*
 * The footer inflates its layout into itself and starts GONE, offset down by its own height. The
 * owner drives it: the listener setter, the model and the path fill the texts, expand slides it
 * up, and collapse slides it down and hides it. The cancel button is made red again on every
 * expand, so the green set by onDestinationReached lasts only until the next route. The listener
 * gets the footer's measured height once it is fully in place.
 */
package com.brabevel.core.map.views.pathfinding

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.brabevel.NavigationFooterBinding
import com.brabevel.core.R
import com.brabevel.core.map.models.PTRMapViewMarker
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.util.Utils

/**
 * Footer of the navigation: destination name, path length and the cancel button. It slides in from
 * the bottom on expand and out on collapse.
 */
class NavigationFooterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    interface NavigationFooterListener {
        fun onNavigationCanceledClicked()
        fun onNavigationShown(measuredHeight: Int)
    }

    class NavigationFooterModel(val ptrMapViewMarker: PTRMapViewMarker?)

    /**
     * Inflating with this as parent puts the layout's views straight into the footer.
     */
    private val binding = NavigationFooterBinding.inflate(LayoutInflater.from(context), this)
    private var listener: NavigationFooterListener? = null

    var navigationFooterModel: NavigationFooterModel? = null
        set(value) {
            field = value
            val marker = value?.ptrMapViewMarker
            // A Poi marker shows its name, falling back to the marker text when that name is null.
            // A null model or marker clears the label.
            binding.poiNameText.text = (marker as? Poi)?.name ?: marker?.text
        }

    init {
        visibility = View.GONE
        // Starts collapsed below, as collapse() leaves it (setup makes it visible before any route)
        post { translationY = measuredHeight.toFloat() }
        binding.cancelButton.setOnClickListener { listener?.onNavigationCanceledClicked() }
    }

    fun setNavigationFooterListener(listener: NavigationFooterListener?) {
        this.listener = listener
    }

    /**
     * Shows the length of the current path, e.g. "120 m".
     */
    fun setPathModel(path: Path) {
        binding.distanceText.text = Utils.convertDistanceByLocale(path, context)
    }

    fun expand() {
        // The colour is reset on each expand so the green from a finished route does not carry
        // into the next one.
        binding.cancelButton.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cancel_red))
        visibility = View.VISIBLE
        // Posted so the height is measured before sliding in from below.
        post {
            translationY = measuredHeight.toFloat()
            // For example, with a measured height of 180 px the footer moves from 180 to 0 over
            // 300 ms. Only when that ends is the listener told, with the same height.
            animate().translationY(0f).setDuration(300).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    listener?.onNavigationShown(measuredHeight)
                }
            }).start()
        }
    }

    fun collapse() {
        // measuredHeight is read when collapse is called. GONE is set only after the slide ends,
        // so the footer stays drawn while it moves down.
        animate().translationY(measuredHeight.toFloat()).setDuration(300).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                visibility = View.GONE
            }
        }).start()
    }

    /**
     * The cancel button turns into the finishing button: same action, done colour.
     */
    fun onDestinationReached() {
        binding.cancelButton.setCardBackgroundColor(ContextCompat.getColor(context, R.color.done_green))
    }
}
