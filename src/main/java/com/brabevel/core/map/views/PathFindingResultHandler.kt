/*
 * Receives the outcome of a path-finding lookup and either reports a failure or goes on to draw
 * the path. Its two refs are shared with PathFailureHandler, so the actions written here are the
 * ones a later path failure offers as retry and dismiss.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.pathfinding.PTRPathFailure
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.poi.models.Poi
import kotlin.jvm.internal.Ref

internal class PathFindingResultHandler(
    private val retryRef: Ref.ObjectRef<() -> Unit>,
    private val detailsRef: Ref.ObjectRef<() -> Unit>,
    private val fragment: PTRMapWidgetFragment,
    private val type: PTRMapAnimationType,
    private val callback: ((String?) -> Unit)?,
    private val label: String
) : (PathSession?, Poi?, Site?, String?) -> Unit {
    override fun invoke(session: PathSession?, poi: Poi?, site: Site?, error: String?) {
        if (error != null) {
            // With no POI, NoPoi is reported and dismissing shows the site path-finding action
            // instead of POI details.
            if (poi == null) {
                val noPoiAction = ShowPathFindingSiteAction(fragment, label, type, callback)
                detailsRef.element = noPoiAction
                fragment.handleFailure(
                    error = error,
                    dataTypeError = PTRError.NoPoi,
                    retryAction = retryRef.element,
                    dismissAction = noPoiAction,
                    callback = callback ?: ShowPathFindingIgnoreErrorsSecond
                )
            } else {
                val failure = PTRPathFailure.instance(error)
                // If instance or getPtrError gives null, the failure is reported as NoPath.
                val ptrError = failure?.getPtrError() ?: PTRError.NoPath
                fragment.handleFailure(
                    error = error,
                    dataTypeError = ptrError,
                    retryAction = retryRef.element,
                    dismissAction = detailsRef.element,
                    callback = callback ?: ShowPathFindingIgnoreErrorsThird
                )
            }
            return
        }
        // Success replaces the shared actions before the path is drawn, so a later failure retries
        // with this site and POI.
        retryRef.element = PathFindingRetryAction(fragment, site, poi, type, callback)
        detailsRef.element = PoiDetailsAction(fragment, poi, type, callback)
        // Without an error, poi and session are required to be non-null; the !! casts throw
        // otherwise.
        fragment.mapFragment?.highlightPoi(poi!!)

        fragment.showPathFindingInternal(
            session = session!!,
            type = type,
            callback = PathFailureHandler(callback, fragment, retryRef, detailsRef)
        )
    }
}
