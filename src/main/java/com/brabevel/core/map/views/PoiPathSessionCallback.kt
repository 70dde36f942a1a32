/*
 * Receives the path session built toward a known POI and highlights that POI. It then either sends
 * an error, mapped to a PTRError, to the fragment's failure handling, or shows the path, with
 * completion handled by a PathFindingEndCallback carrying the same dismiss, retry and result
 * callbacks.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRError
import com.brabevel.core.pathfinding.PTRPathFailure
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.poi.models.Poi

internal class PoiPathSessionCallback(
        private val fragment: PTRMapWidgetFragment,
        private val poi: Poi,
        private val animationType: PTRMapAnimationType,
        private val dismissAction: () -> Unit,
        private val retryAction: () -> Unit,
        private val onResult: ((String?) -> Unit)?
) : (PathSession?, String?) -> Unit {
    override fun invoke(session: PathSession?, error: String?) {
        // Runs before the error check, so the POI stays highlighted even when no path was found.
        fragment.getMapFragment()?.highlightPoi(poi)
        if (error != null) {
            val ptrError = PTRPathFailure.instance(error)?.getPtrError() ?: PTRError.NoPath
            fragment.handleFailure(error, ptrError, dismissAction, retryAction, onResult
                    ?: EmptyPathResultCallback)
        } else {
            // session is assumed non-null whenever error is null.
            fragment.showPathFindingInternal(
                    session!!,
                    animationType,
                    PathFindingEndCallback(onResult, fragment, dismissAction, retryAction)
            )
        }
    }
}
