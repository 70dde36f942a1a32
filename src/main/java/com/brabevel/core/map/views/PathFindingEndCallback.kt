/*
 * Handles the end of a path display: an error goes to the fragment's failure handling as NoPath
 * with the given dismiss and retry actions, while success reports null to the caller and announces
 * that loading ended.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRError

internal class PathFindingEndCallback(
        private val onResult: ((String?) -> Unit)?,
        private val fragment: PTRMapWidgetFragment,
        private val dismissAction: () -> Unit,
        private val retryAction: () -> Unit
) : (String?) -> Unit {
    override fun invoke(error: String?) {
        if (error != null) {
            // When the caller gave no result callback, a no-op one is passed instead.
            fragment.handleFailure(
                    error,
                    PTRError.NoPath,
                    dismissAction,
                    retryAction,
                    onResult ?: EmptyRetryResultCallback
            )
        } else {
            onResult?.invoke(null)
            // The caller hears of success first, then listeners learn loading ended.
            fragment.advertise(NotifyLoadingEndedListener)
        }
    }
}
