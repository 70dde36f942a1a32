/*
 * Inflates a tag layout into this frame and shows one tag name; the text is set through a posted
 * update, so it changes after work already queued on the UI thread.
 */
package com.brabevel.core.map.views.helper_views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.brabevel.PoiDetailTagBinding

class PoiDetailTagView(
    context: Context, attributeSet: AttributeSet?
) : FrameLayout(context, attributeSet) {

    private var _binding: PoiDetailTagBinding?

    init {
        _binding = PoiDetailTagBinding.inflate(
            LayoutInflater.from(context), this
        )
    }

    /**
     * The init block always assigns the binding, so this getter never sees null.
     */
    private val binding: PoiDetailTagBinding
        get() = _binding!!


    fun setTagName(tagName: String) {
        binding.run {
            rootView.post {
                poiDetailTagTextView.text = tagName
            }
        }
    }

}
