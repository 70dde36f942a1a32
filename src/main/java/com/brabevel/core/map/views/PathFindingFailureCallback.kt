/*
 * Finishes a path attempt: a non-null error is mapped to a PTRError and handed, with the dismiss
 * and retry actions, to the fragment's failure handling; a null error reports success to the
 * caller and tells listeners loading ended.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRError
import com.brabevel.core.pathfinding.PTRPathFailure

internal class PathFindingFailureCallback(
        private val onResult: ((String?) -> Unit)?,
        private val fragment: PTRMapWidgetFragment,
        private val dismissAction: () -> Unit,
        private val retryAction: () -> Unit
) : (String?) -> Unit {
    override fun invoke(error: String?) {
        if (error != null) {
            // An error string that PTRPathFailure cannot map, or that maps to null, falls back to
            // NoPath.
            val ptrError = PTRPathFailure.instance(error)?.getPtrError() ?: PTRError.NoPath
            fragment.handleFailure(
                    error,
                    ptrError,
                    dismissAction,
                    retryAction,
                    onResult ?: EmptyFailureResultCallback
            )
        } else {
            // The caller is told of success before listeners learn that loading ended.
            onResult?.invoke(null)
            fragment.advertise(NotifyLoadingEndedHandler)
        }
    }
}
