/*
 * Reacts to the lookup of a path destination and its session. A destination error goes to the
 * fragment's failure handling, as NoPoi when no destination came back or as a mapped path error
 * otherwise. On success it rebinds the shared dismiss and retry actions to destination-specific
 * ones, highlights the destination and starts the path display with a failure handler holding the
 * same shared references.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.pathfinding.PTRPathFailure
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.poi.models.Poi
import kotlin.jvm.internal.Ref

/**
 * dismissAction and retryAction are mutable references, so setting their element here changes what
 * any other holder of the same Ref runs later.
 */
internal class PathFindingResultCallback(
        private val dismissAction: Ref.ObjectRef<() -> Unit>,
        private val retryAction: Ref.ObjectRef<() -> Unit>,
        private val fragment: PTRMapWidgetFragment,
        private val animationType: PTRMapAnimationType,
        private val onResult: ((String?) -> Unit)?,
        private val index: Int
) : (PathSession?, Poi?, Site?, String?) -> Unit {
    override fun invoke(session: PathSession?, destination: Poi?, site: Site?, destinationPoiError: String?) {
        if (destinationPoiError != null) {
            if (destination == null) {
                val failedPoiRetryAction = FailedPoiRetryAction(fragment, index, animationType, onResult)
                // Stored before handleFailure, so the shared retry now repeats the lookup for this
                // index.
                retryAction.element = failedPoiRetryAction
                fragment.handleFailure(destinationPoiError, PTRError.NoPoi, dismissAction.element, failedPoiRetryAction, onResult
                        ?: EmptyDismissResultCallback)
            } else {
                val ptrError = PTRPathFailure.instance(destinationPoiError)?.getPtrError()
                        ?: PTRError.NoPath
                // Unlike the NoPoi branch, this uses the current shared actions without replacing
                // them.
                fragment.handleFailure(destinationPoiError, ptrError, dismissAction.element, retryAction.element, onResult
                        ?: EmptyDismissRetryResultCallback)
            }
        } else {
            val poiDismissAction = PathFindingRetryFromSiteAction(fragment, site, destination, animationType, onResult)
            // Both actions are replaced before showPathFindingInternal, so the failure handler
            // built from these Refs sees the new ones.
            dismissAction.element = poiDismissAction
            val poiRetryAction = SitePoiDetailsAction(fragment, destination, animationType, onResult)
            retryAction.element = poiRetryAction
            // Success assumes destination and session are non-null; the !! operators throw
            // otherwise.
            fragment.getMapFragment()?.highlightPoi(destination!!)
            fragment.showPathFindingInternal(
                    session!!,
                    animationType,
                    SitePathFailureHandler(onResult, fragment, dismissAction, retryAction)
            )
        }
    }
}
