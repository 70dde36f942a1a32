/*
 * Handles the outcome of loading a building: a non-null message goes to the fragment's failure
 * handling as NoBuilding, along with retry, dismiss and callback, while null invokes the callback
 * with null and then advertises the end of loading.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRError

internal class ShowBuildingErrorCallback(
    private val callback: (String?) -> Unit,
    private val fragment: PTRMapWidgetFragment,
    private val onRetry: () -> Unit,
    private val onDismiss: () -> Unit
) : (String?) -> Unit {
    override fun invoke(errorMessage: String?) {
        errorMessage?.let {
            fragment.handleFailure(
                errorMessage,
                PTRError.NoBuilding,
                onRetry,
                onDismiss,
                callback
            )
        } ?: run {
            callback.invoke(null)

            fragment.advertise(ShowBuildingEndLoadingListener)
        }
    }
}
