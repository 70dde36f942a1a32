/*
 * Completion handler for starting a path session. An error is passed on unchanged. Otherwise it
 * highlights the source POI, makes the session current, hides search, zeroes the margins of the
 * map view's parent, and then reports success with null.
 */
package com.brabevel.core.map.views

import android.view.ViewGroup
import com.brabevel.core.map.helpers.extensions.setMargins
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.poi.models.Poi

internal class PathFindingSessionCallback(
    private val fragment: PTRMapWidgetFragment,
    private val callback: (error: String?) -> Unit,
    private val session: PathSession
) : (String?) -> Unit {

    override operator fun invoke(error: String?) {
        // The early return leaves all map state below unchanged when there is an error.
        error?.let {
            callback(error)
            return
        }

        // With a null binding the UI steps are skipped, but success is still reported.
        fragment.mapWidgetBinding?.run {
            val poi = session.source as? Poi
            poi?.let {
                fragment.mapFragment?.highlightPoi(it)
            }
            fragment.mapFragment?.currentPathSession = session
            fragment.searchFragment?.hide()
            val view = fragment.mapFragment?.mapView
            val viewParent = view?.parent as? ViewGroup
            // Reset the map container margins unless they are already all zero
            val params = viewParent?.layoutParams as? ViewGroup.MarginLayoutParams
            if (!(params != null && params.bottomMargin == 0 && params.topMargin == 0 && params.marginStart == 0 && params.marginEnd == 0)) {
                viewParent?.setMargins(0, 0, 0, 0)
            }
        }
        callback(null)
    }
}
