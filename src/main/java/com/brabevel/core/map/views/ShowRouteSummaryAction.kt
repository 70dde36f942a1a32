/*
 * Switches the map widget from the POI details panel to a route summary for a path and POI. invoke
 * posts the switch to the UI thread, and the companion's updateRouteSummary does the switch
 * directly. It returns early with a logged error when the fragment's view binding is null.
 * Otherwise it clears the details view's loading state through any PoiDetailEventsListener, hides
 * that view, binds a new RouteSummaryViewModel and expands the summary.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.viewmodels.route.RouteSummaryViewModel
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.map.models.events_listeners.PoiDetailEventsListener

internal class ShowRouteSummaryAction(
    private val ptrMapWidgetFragment: PTRMapWidgetFragment,
    private val path: Path,
    private val poi: Poi
) : () -> Unit {

    override fun invoke() {
        ptrMapWidgetFragment.executor.runOnUiThread {
            updateRouteSummary(ptrMapWidgetFragment, path, poi)
        }
    }

    companion object {
        fun updateRouteSummary(
            ptrMapWidgetFragment: PTRMapWidgetFragment,
            path: Path,
            poi: Poi
        ) {
            val binding = ptrMapWidgetFragment.mapWidgetBinding ?: run {
                Plog.e("ViewBinding is null")
                return
            }
            ptrMapWidgetFragment.advertise {
                (it as? PoiDetailEventsListener)?.let { poiDetailsEventsListener ->
                    poiDetailsEventsListener.setLoading(binding.poiDetailsView, false)
                }
            }
            binding.poiDetailsView.hide()
            binding.routeSummaryView.setModel(
                RouteSummaryViewModel(
                    path,
                    poi,
                    ptrMapWidgetFragment.requireContext()
                )
            )
            binding.routeSummaryView.expand()
        }
    }
}
