package com.brabevel.core.util

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class ResistanceRecyclerView : RecyclerView {

    /**
     * Multiplier applied to scroll deltas in onScrolled; it can be set directly or through
     * setResistanceFactor.
     */
    var resistFactor = 0.7f

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled((dx * resistFactor).toInt(), (dy * resistFactor).toInt())
    }

    /**
     * Sets resistance factor for the resistance recycler view.
     *
     * @param resistanceFactor scrolling resistance factor
     */
    fun setResistanceFactor(resistanceFactor: Float) {
        resistFactor = resistanceFactor
    }

}
