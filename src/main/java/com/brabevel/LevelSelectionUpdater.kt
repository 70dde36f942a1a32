/*
 * Refreshes the map widget's level selector on the UI thread and reports the outcome through
 * onComplete: null on success, or an error message when the view binding is missing. invoke only
 * calls scheduleUpdate, which posts updateLevelSelector to the fragment's executor with the values
 * captured at construction.
 */
package com.brabevel

import com.brabevel.core.management.models.Level
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.map.viewmodels.level_selector.LevelViewModel
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.positioning.model.CalculatedLocation

internal class LevelSelectionUpdater(
    private val fragment: PTRMapWidgetFragment,
    private val updater: LevelListBuilder,
    private val level: Level?,
    private val location: CalculatedLocation?,
    private val onComplete: ((String?) -> Unit)?
) {
    fun scheduleUpdate() {
        val executor = fragment.executor
        executor.runOnUiThread {
            updateLevelSelector(
                fragment,
                updater,
                level,
                location,
                onComplete
            )
        }
    }

    companion object {
        private fun updateLevelSelector(
            fragment: PTRMapWidgetFragment,
            updater: LevelListBuilder,
            level: Level?,
            location: CalculatedLocation?,
            onComplete: ((String?) -> Unit)?
        ) {
            val binding: MapWidgetBinding? = fragment.mapWidgetBinding
            if (binding == null) {
                Plog.e("ViewBinding is null")
                onComplete?.invoke("MapWidgetBinding is null")
                return
            }
            val levelSelectorView = binding.levelSelectorView
            // The building comes from the fragment's current level, not from the level argument,
            // so the list can belong to a different building than the one being selected.
            val building = fragment.level?.building
            levelSelectorView
                .updateLevelsList(LevelListBuilder.buildLevelViewModels(building, level, location))
            // An existing selection is kept. Only when none is set is the given level selected,
            // flagged as located when the location's level equals it. A null level leaves the
            // selector without a selection.
            if (binding.levelSelectorView.selectedLevelModel == null) {
                val selectedLevelModel = if (level == null) null else LevelViewModel(
                    level,
                    location?.level == level,
                    true
                )
                if (selectedLevelModel != null) {
                    binding.levelSelectorView.setSelectedLevelModel(selectedLevelModel)
                }
            }
            onComplete?.invoke(null)
        }
    }

    operator fun invoke() {
        scheduleUpdate()
    }
}
