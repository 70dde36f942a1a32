/*
 * A FrameLayout stacks four children built in code: the name text filling the cell, two 10dp
 * arrows pinned top and bottom, and a 6dp dot at the end edge. setModel stores the model and
 * repaints the colours, the dot and the text from it. The arrow views are public, and their
 * visibility is left to the owner. shownOnMapIndicatorEnabled is read only inside setModel, so
 * changing it takes effect on the next setModel call.
 */
package com.brabevel.core.map.views.level_selector

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.brabevel.core.R
import com.brabevel.core.map.viewmodels.level_selector.LevelViewModel
import com.brabevel.core.util.Utils

/**
 * One cell of the level selector: the level's short name, up and down arrows at the edges, a
 * highlight when the level is the one shown on the map and a dot when the user is on it.
 */
class LevelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var levelModelView: LevelViewModel? = null
        private set
    var shownOnMapIndicatorEnabled = true
    var showArrowUpImg = false
    var showArroyDownImg = false

    private val nameText = TextView(context).apply { gravity = Gravity.CENTER }
    private val userLevelIndicator = View(context).apply {
        setBackgroundResource(R.drawable.index_drawable)
        visibility = View.GONE
    }
    val arrowUpImg = ImageView(context).apply {
        setImageResource(R.drawable.ic_arrow_down)
        // The down-arrow drawable is reused and turned half a turn to point up.
        rotation = 180f
        visibility = View.GONE
    }
    val arrowDownImg = ImageView(context).apply {
        setImageResource(R.drawable.ic_arrow_down)
        visibility = View.GONE
    }

    init {
        val arrowSize = Utils.dpToPx(10)
        val dotSize = Utils.dpToPx(6)
        addView(nameText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(arrowUpImg, LayoutParams(arrowSize, arrowSize, Gravity.TOP or Gravity.CENTER_HORIZONTAL))
        addView(arrowDownImg, LayoutParams(arrowSize, arrowSize, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        // The dot is centred vertically at the end edge and inset 4dp from it, beside the centred
        // name.
        addView(userLevelIndicator, LayoutParams(dotSize, dotSize, Gravity.END or Gravity.CENTER_VERTICAL).apply {
            marginEnd = Utils.dpToPx(4)
        })
    }

    fun setModel(model: LevelViewModel, animate: Boolean = false) {
        levelModelView = model
        nameText.text = model.name
        // The highlight needs both the flag and the model. With shownOnMapIndicatorEnabled false,
        // even the level shown on the map gets a white background and asphalt_blue text.
        val highlighted = shownOnMapIndicatorEnabled && model.isShownOnMap
        setBackgroundColor(ContextCompat.getColor(context, if (highlighted) R.color.royal_blue else R.color.white))
        nameText.setTextColor(ContextCompat.getColor(context, if (highlighted) R.color.white else R.color.asphalt_blue))
        userLevelIndicator.visibility = if (model.isUserCurrentLevel) View.VISIBLE else View.GONE
        // Animating only fades the name in from fully transparent over 300 ms. The background, the
        // text colour and the dot switch at once.
        if (animate) {
            nameText.alpha = 0f
            nameText.animate().alpha(1f).setDuration(300).start()
        }
    }
}
