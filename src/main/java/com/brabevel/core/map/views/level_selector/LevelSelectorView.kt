/*
 * A level picker for a map. It shows the chosen level in one collapsed cell, opens into a
 * scrolling list of every level, and folds back after an outside touch or a five-second timer.
 * Taps on the cell and on list rows go to listeners through a weakly held advertiser, which casts
 * each one to LevelSelectorEventListener. The levels list is passed to the adapter and gives the
 * current index for scrolling and arrow icons. Most public methods re-post themselves to the UI
 * thread when called from another thread, and levelSelectorShown gates expanding, collapsing and
 * fading in.
 */
package com.brabevel.core.map.views.level_selector

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.brabevel.LevelSelectorBinding
import com.brabevel.core.R
import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.models.Level
import com.brabevel.core.map.helpers.AnimUtils
import com.brabevel.core.map.helpers.extensions.setViewVisible
import com.brabevel.core.map.models.events_listeners.LevelSelectorEventListener
import com.brabevel.core.map.viewmodels.level_selector.LevelViewModel
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.PointrExecutor
import com.brabevel.core.util.Utils
import com.brabevel.core.util.internal.advertise
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class LevelSelectorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: LevelSelectorBinding

    /**
     * Held weakly, so once the advertiser is collected get() returns null and tap events are
     * dropped without error.
     */
    internal var advertiser: WeakReference<PTRAdvertiserImpl<PTRListener>>? = null

    /**
     * Order matters for the arrows: index 0 gets only a down arrow and the last index gets only an
     * up arrow.
     */
    val levels = arrayListOf<LevelViewModel>()

    /**
     * Stores the last value passed to setShowLevelSelectorView, even when an empty list forced the
     * views hidden.
     */
    private var levelSelectorShown = true
    /**
     * When true, updateLevelsList expands again so the list height follows the new level count.
     */
    var isLevelSelectorViewExpanded = false

    /**
     * Collapsed list height in pixels, read from a dimension resource; collapseSelections animates
     * back to it.
     */
    private var cellSize = 0

    // Scheduler for collapsing the expanded list automatically
    private val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    /**
     * Holds the pending timer. Each expand replaces it and collapse cancels it, so only the latest
     * expansion can fire.
     */
    private var autoCollapseFuture: ScheduledFuture<*>? = null
    private val autoCollapseDelayMs = 5000L

    init {
        // Inflation comes first because every later step reads binding.
        binding = LevelSelectorBinding.inflate(LayoutInflater.from(context), this)

        binding.levelView.apply {
            setOnClickListener {
                advertiser?.get()?.advertise { (it as? LevelSelectorEventListener)?.onLevelSelectorClicked(this@LevelSelectorView) }
            }
            // The cell starts hidden; collapseSelections or setSelectedLevelModel makes it
            // visible.
            visibility = View.INVISIBLE
            shownOnMapIndicatorEnabled = false
            tag = "levelSelectorLevelView"
        }

        cellSize = binding.levelView.resources.getDimensionPixelSize(R.dimen.level_selector_cell_size)

        binding.recyclerView.apply {
            // The list starts one cell high, which is the collapsed state.
            layoutParams.height = cellSize
            adapter = LevelAdapter(levels, object : LevelAdapter.LevelClickListener {
                override fun onLevelClicked(levelViewModel: LevelViewModel) {
                    advertiser?.get()?.advertise { (it as? LevelSelectorEventListener)?.onLevelSelected(this@LevelSelectorView, levelViewModel) }
                }
            })
            // Touches outside the list collapse it
            setOnTouchListener { _, ev ->
                if (!Utils.viewContainsPoint(PointF(ev.rawX, ev.rawY), this))
                    collapseSelections()

                // Returning false leaves the event to the list, so scrolling and row taps still
                // work; rawX and rawY are screen coordinates.
                return@setOnTouchListener false
            }
        }
    }


    /**
     * Reverses expandSelections: it shrinks the list to one cell, fades the level cell in from
     * alpha 0 over it and refreshes the arrows. Does nothing unless the picker is expanded and
     * shown.
     */
    fun collapseSelections() {
        if (!PointrExecutor.isUiThread()) {
            binding.root.post {
                collapseSelections()
            }
            return
        }
        if (!isLevelSelectorViewExpanded || !levelSelectorShown)
            return

        isLevelSelectorViewExpanded = false
        binding.levelView.alpha = 0f
        binding.levelView.visibility = View.VISIBLE
        binding.recyclerView.startAnimation(AnimUtils.HeightAnimation(binding.recyclerView, cellSize))
        AnimUtils.alphaAnimator(binding.levelView, 1f).start()
        val indexOfCurrentLevel = levels.indexOf(binding.levelView.levelModelView)
        setLevelArrowIcons(indexOfCurrentLevel)
        // Cancelling covers a manual collapse before five seconds, so the timer cannot fire again
        // later.
        autoCollapseFuture?.cancel(true)
    }

    fun expandSelections() {
        if (!PointrExecutor.isUiThread()) {
            binding.root.post {
                expandSelections()
            }
            return
        }
        // An empty list or a hidden selector refuses to expand and logs an error.
        if (levels.size == 0 || !levelSelectorShown) {
            Plog.e("LevelSelectorView no levels")
            return
        }
        isLevelSelectorViewExpanded = true
        val indexOfCurrentLevel = levels.indexOf(binding.levelView.levelModelView)
        if (indexOfCurrentLevel != -1) {
            // Scrolls so the current level is in view; when it is not in the list, index -1 skips
            // the scroll.
            binding.recyclerView.layoutManager?.scrollToPosition(indexOfCurrentLevel)
        }
        // The target height is one cell per level, capped at this view's height. Example: 120 px
        // cells and 6 levels give 720, but in a 500 px view the list is 500 tall and scrolls.
        val cellTargetHeight = (binding.levelView.height * levels.size).coerceAtMost(this.height)
        binding.levelView.visibility = View.INVISIBLE
        binding.recyclerView.startAnimation(AnimUtils.HeightAnimation(binding.recyclerView, cellTargetHeight))
        binding.recyclerView.visibility = View.VISIBLE
        autoCollapseFuture?.cancel(true)
        // The task runs on the scheduler's thread, so it posts the collapse to the list's UI
        // queue.
        autoCollapseFuture = scheduler.schedule(
            { binding.recyclerView.post { collapseSelections() } },
            autoCollapseDelayMs,
            TimeUnit.MILLISECONDS
        )
    }

    fun fadeIn() {
        if (!PointrExecutor.isUiThread()) {
            binding.root.post {
                fadeIn()
            }
            return
        }
        if (!levelSelectorShown)
            return
        visibility = View.VISIBLE
        // Fades in to full opacity over 300 ms.
        animate()
            .alpha(1f)
            .setDuration(300)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    visibility = View.VISIBLE
                }
            }).start()
    }

    /**
     * Not gated by levelSelectorShown; the view becomes INVISIBLE only when the 300 ms fade ends.
     */
    fun fadeOut() {
        if (!PointrExecutor.isUiThread()) {
            binding.root.post {
                fadeOut()
            }
            return
        }
        animate()
            .alpha(0f)
            .setDuration(300)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    visibility = View.INVISIBLE
                }
            }).start()
    }

    val selectedLevelModel: LevelViewModel?
        get() = binding.levelView.levelModelView

    val showLevelSelectorView: Boolean
        get() = levelSelectorShown

    /**
     * Example with 3 levels: index 0 shows only down, 2 only up, 1 both; a single level shows
     * neither. A negative index, meaning the current model is not in levels, leaves the arrows as
     * they were.
     */
    fun setLevelArrowIcons(currentLevelIndex: Int) {
        if (!PointrExecutor.isUiThread()) {
            binding.root.post {
                setLevelArrowIcons(currentLevelIndex)
            }
            return
        }
        val levelView = binding.levelView
        if (currentLevelIndex < 0)
            return

        if (levels.size > 1) {
            if (currentLevelIndex == levels.size - 1) {
                levelView.showArrowUpImg = true
                levelView.showArroyDownImg = false
            } else if (currentLevelIndex == 0) {
                levelView.showArrowUpImg = false
                levelView.showArroyDownImg = true
            } else {
                levelView.showArrowUpImg = true
                levelView.showArroyDownImg = true
            }
        } else {
            levelView.showArrowUpImg = false
            levelView.showArroyDownImg = false
        }
        levelView.arrowUpImg.setViewVisible(levelView.showArrowUpImg)
        levelView.arrowDownImg.setViewVisible(levelView.showArroyDownImg)
    }

    /**
     * A null level hides both the list and the cell; this ignores levelSelectorShown.
     */
    fun setLevelSelectorVisibility(level: Level?) {
        if (!PointrExecutor.isUiThread()) {
            binding.root.post {
                setLevelSelectorVisibility(level)
            }
            return
        }
        if (level == null) {
            binding.recyclerView.visibility = View.INVISIBLE
            binding.levelView.visibility = View.INVISIBLE
        } else {
            binding.recyclerView.visibility = View.VISIBLE
            binding.levelView.visibility = View.VISIBLE
        }
    }

    /**
     * Marks isShownOnMap on each entry by matching level. User-current flags are rewritten only
     * when the new model is the user's level, so picking another level keeps the old user marker.
     */
    fun setSelectedLevelModel(levelViewModel: LevelViewModel, shouldUpdateUiPosition: Boolean = true) {
        if (!PointrExecutor.isUiThread()) {
            binding.root.post {
                setSelectedLevelModel(levelViewModel, shouldUpdateUiPosition)
            }
            return
        }
        levels.forEach {
            it.isShownOnMap = it.level == levelViewModel.level
            if (levelViewModel.isUserCurrentLevel) {
                it.isUserCurrentLevel = levelViewModel.level == it.level
            }
        }
        levelViewModel.isShownOnMap = true
        if (shouldUpdateUiPosition) {
            binding.levelView.setModel(levelViewModel, true)
            binding.recyclerView.adapter?.let {
                // Exactly one adapter item should match; its flags are copied from the new model.
                // No match or several matches only logs an error.
                val adapterItemsList = (it as LevelAdapter).getItems {item -> item.level == levelViewModel.level}
                if (adapterItemsList.size == 1) {
                    adapterItemsList.last().apply {
                        isUserCurrentLevel = levelViewModel.isUserCurrentLevel
                        isShownOnMap = levelViewModel.isShownOnMap
                    }
                } else {
                    Plog.e("Could not find Level: ${levelViewModel.level.title} on RecyclerView.Adapter items")
                }
            }
        }
        binding.levelView.visibility = if (levelSelectorShown) View.VISIBLE else View.GONE
        binding.recyclerView.visibility = if (levelSelectorShown) View.VISIBLE else View.GONE

        // Full refresh so every row redraws with the changed flags.
        binding.recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Does not re-post to the UI thread, so callers must already be on it. True with an empty list
     * hides the views, yet the stored flag stays true.
     */
    fun setShowLevelSelectorView(value: Boolean) {
        var v = value
        if (v && levels.isEmpty()) {
            v = false
        }

        binding.recyclerView.visibility = if (v) View.VISIBLE else View.INVISIBLE
        binding.levelView.visibility = if (v) View.VISIBLE else View.INVISIBLE
        levelSelectorShown = value
    }

    fun showLevelSelectorView(isVisible: Boolean) {
        if (!PointrExecutor.isUiThread()) {
            binding.root.post {
                showLevelSelectorView(isVisible)
            }
            return
        }
        setShowLevelSelectorView(isVisible)
        // Hides the collapsed cell whatever isVisible is; only the list follows the argument.
        binding.levelView.setViewVisible(false)
    }

    fun updateLevelsList(levelViewModels: List<LevelViewModel>) {
        if (!PointrExecutor.isUiThread()) {
            binding.root.post {
                updateLevelsList(levelViewModels)
            }
            return
        }
        // Replaces the contents in place, so the reference given to the adapter stays the same.
        levels.clear()
        levels.addAll(levelViewModels)
        (binding.recyclerView.adapter as LevelAdapter).apply {
            setItems(levelViewModels)
            notifyItemRangeChanged(0, levelViewModels.size)
        }

        // Expands again to recompute the height and restart the auto-collapse timer.
        if (isLevelSelectorViewExpanded) {
            expandSelections()
        }
        visibility = if (levelViewModels.isEmpty()) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
        // Arrows are recomputed for the new list; a current model that is no longer present gives
        // -1 and leaves them unchanged.
        setLevelArrowIcons(levels.indexOf(binding.levelView.levelModelView))
    }
}
