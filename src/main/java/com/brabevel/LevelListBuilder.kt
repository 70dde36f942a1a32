/*
 * Builds level selector models and queues a selector refresh for when the map widget finishes
 * loading; the queued LevelSelectionUpdater uses buildLevelViewModels for its list.
 */
package com.brabevel

import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.map.viewmodels.level_selector.LevelViewModel
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.positioning.model.CalculatedLocation

class LevelListBuilder {
    fun updateLevels(
        fragment: PTRMapWidgetFragment?,
        level: Level?,
        location: CalculatedLocation?,
        function: ((String?) -> Unit)?
    ) {
        // If the fragment or its handler is null, nothing is queued and function is not called.
        fragment
            ?.mapDidEndLoadingTaskHandler
            ?.handle(LevelSelectionUpdater(fragment, this, level, location, function)::invoke)
    }

    companion object {
        fun buildLevelViewModels(building: Building?, level: Level?, location: CalculatedLocation?): List<LevelViewModel> {
            val levels = building?.levels ?: return emptyList()
            // Reverses the building's order, so [L0, L1, L2] becomes L2, L1, L0; each model flags
            // whether it is the located level and whether it is the given one.
            return levels.reversed().map { level1 ->
                LevelViewModel(
                    level1,
                    location?.level == level1,
                    level != null && level1 == level
                )
            }
        }
    }
}
