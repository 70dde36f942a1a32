/*
 * Turns level selector events into map widget actions. Each event reaches the widget fragment only
 * through a weak reference. Its work is handed to the fragment's mapDidEndLoadingTaskHandler,
 * whose block posts it to the UI thread through executor. A selection can switch the map level and
 * notify listeners. A tap on the selector expands it and records a user interaction.
 */
package com.brabevel.core.map.handlers

import com.brabevel.core.map.models.events_listeners.LevelSelectorEventListener
import com.brabevel.core.map.models.events_listeners.MapEventsListener
import com.brabevel.core.map.viewmodels.level_selector.LevelViewModel
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.map.views.level_selector.LevelSelectorView
import java.lang.ref.WeakReference

/***
 * Handles the events of the level selector
 */
open class LevelSelectorEventsHandler(ptrMapWidgetFragment: PTRMapWidgetFragment): LevelSelectorEventListener {

    /**
     * This is a weak reference, so the handler does not keep the fragment alive. Once the fragment
     * is collected, both events do nothing.
     */
    private val fragmentRef = WeakReference(ptrMapWidgetFragment)

    override fun onLevelSelected(levelSelectorView: LevelSelectorView,
                                 levelViewModel: LevelViewModel
    ) {
        fragmentRef.get()?.apply {
            mapDidEndLoadingTaskHandler.handle {
                executor.runOnUiThread {
                    // The switch runs when the picked level differs from the selector's current
                    // selection or from the fragment's level. It idles tracking, shows the level,
                    // then tells each MapEventsListener through advertise.
                    if (levelViewModel.level != levelSelectorView.selectedLevelModel?.level ||
                        level != levelViewModel.level
                    ) {
                        mapFragment?.trackingModeWorker?.advertiseIdle()
                        mapFragment?.show(levelViewModel.level, false)
                        advertise {
                            mapFragment?.let { mapFragment ->
                                (it as? MapEventsListener)
                                    ?.mapDidChangeLevel(mapFragment, levelViewModel.level, false)
                            }
                        }
                    }
                    // The list collapses whether or not the level changed, so picking the level
                    // already shown just closes the list.
                    levelSelectorView.collapseSelections()
                }
            }
        }
    }

    override fun onLevelSelectorClicked(levelSelectorView: LevelSelectorView) {
        fragmentRef.get()?.apply {
            mapDidEndLoadingTaskHandler.handle {
                executor.runOnUiThread {
                    levelSelectorView.expandSelections()
                    setUserInteractionOccurred(true)
                }
            }
        }
    }
}
