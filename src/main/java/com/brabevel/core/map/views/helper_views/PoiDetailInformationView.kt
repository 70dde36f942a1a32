/*
 * Inflates a detail row into this frame and places one replaceable inner view at the start of its
 * container, to the left of a separator whose visibility can be toggled. Both setters post their
 * work to the UI queue, so changes apply in call order, after work already queued.
 */
package com.brabevel.core.map.views.helper_views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.brabevel.PoiDetailInformationBinding

class PoiDetailInformationView(
    context: Context, attributeSet: AttributeSet?
) : FrameLayout(context, attributeSet) {
    private val _binding: PoiDetailInformationBinding
    val innerViewId: Int

    var innerView: View? = null

    val binding: PoiDetailInformationBinding
        get() {
            return _binding
        }

    init {
        _binding = PoiDetailInformationBinding.inflate(LayoutInflater.from(context), this)
        // The time is truncated to Int, and every view passed to setView gets this same id.
        innerViewId = System.currentTimeMillis().toInt()
    }

    fun setSeparatorVisible(isVisible: Boolean) {
        _binding.separator.post {
            _binding.separator.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Removes the previous inner view, then keeps the new view's RelativeLayout params or makes
     * wrap-width, full-height ones. It adds rules that pin the view to the parent's start and end
     * it at the separator.
     */
    fun setView(innerView: View) {
        _binding.container.post {
            this.innerView?.let {
                _binding.container.removeView(it)
            }

            val layoutParams = innerView.layoutParams as RelativeLayout.LayoutParams? ?:
            RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)

            innerView.id = innerViewId
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE)
            layoutParams.addRule(RelativeLayout.START_OF, _binding.separator.id)

            innerView.layoutParams = layoutParams
            // Recorded inside the posted block, so the next setView removes this view.
            this.innerView = innerView
            _binding.container.addView(innerView)
        }

    }

}
