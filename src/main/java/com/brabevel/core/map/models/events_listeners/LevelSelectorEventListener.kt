package com.brabevel.core.map.models.events_listeners

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.viewmodels.level_selector.LevelViewModel
import com.brabevel.core.map.views.level_selector.LevelSelectorView

/**
 * Interface that provides callbacks for level selection happening.
 */
interface LevelSelectorEventListener : PTRListener {

    /**
     * This function is called before the level selection menu is displayed.
     * @param levelSelectorView The LevelSelectorView where this selection event is happening.
     */
    fun onLevelSelectorClicked(levelSelectorView: LevelSelectorView) {}

    /**
     * This function is called after a level is selected, and before switching the scrolling of the
     * map to the selected level.
     * @param levelSelectorView The LevelSelectorView where this level selection event is happening.
     * @param levelViewModel The LevelViewModel which is currently selected.
     */
    fun onLevelSelected(levelSelectorView: LevelSelectorView, levelViewModel: LevelViewModel) {}
}
