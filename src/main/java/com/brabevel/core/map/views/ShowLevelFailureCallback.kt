/*
 * Completion for showing a level: a message goes to handleFailure as NoLevel with fixed retry and
 * dismiss actions, and null reports success.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRError

internal class ShowLevelFailureCallback(
    private val callback: (String?) -> Unit,
    private val fragment: PTRMapWidgetFragment,
    private val retryAction: () -> Unit,
    private val dismissAction: () -> Unit
): (String?) -> Unit {
    override fun invoke(errorMessage: String?) {
        if (errorMessage != null) {
            PTRMapWidgetFragment.handleFailure(
                ptrMapWidgetFragment = fragment,
                error = errorMessage,
                errorCode = PTRError.NoLevel,
                retryAction = retryAction,
                dismissAction = dismissAction,
                callback = callback
            )
            return
        }

        // The caller hears of success before listeners get LevelLoadEndedNotifier.
        callback(null)

        fragment.advertise(LevelLoadEndedNotifier)
    }
}
