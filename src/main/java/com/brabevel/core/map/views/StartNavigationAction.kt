/*
 * Moves to the UI thread to make a path session current and close the point-of-interest details
 * panel, after first telling listeners to clear the panel's loading state.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.events_listeners.PoiDetailEventsListener
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.session.PathSession

class StartNavigationAction(
    private val fragment: PTRMapWidgetFragment,
    private val pathSession: PathSession
) : () -> Unit {

    override fun invoke() {
        fragment.executor.runOnUiThread {
            showNavigation(fragment, pathSession)
        }
    }

    private fun showNavigation(
        fragment: PTRMapWidgetFragment,
        pathSession: PathSession
    ) {
        val mapWidgetBinding = fragment.mapWidgetBinding
        // A null binding stops everything here, so the session is not assigned and no listener is
        // notified.
        if (mapWidgetBinding == null) {
            Plog.e("ViewBinding is null")
            return
        }
        // The assignment is skipped when mapFragment is null, but the panel is still un-flagged
        // and hidden.
        fragment.mapFragment?.currentPathSession = pathSession
        fragment.advertise {
            (it as? PoiDetailEventsListener)?.setLoading(
                mapWidgetBinding.poiDetailsView, false
            )
        }
        mapWidgetBinding.poiDetailsView.hide()
    }
}
