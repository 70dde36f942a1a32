/*
 * Completion passed to showBuildingInternal by ShowBuildingFallbackResultCallback: a message goes
 * to handleFailure as NoBuilding, and null counts as success.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRError
import kotlin.jvm.internal.Ref

internal class ShowBuildingFallbackFailureCallback(
    private val callback: (String?) -> Unit,
    private val fragment: PTRMapWidgetFragment,
    private val retryAction: Ref.ObjectRef<(() -> Unit)?>,
    private val dismissAction: Ref.ObjectRef<(() -> Unit)?>
): (String?) -> Unit {
    override fun invoke(errorMessage: String?) {
        if (errorMessage != null) {
            // The refs are read now, so the actions stored just before showBuildingInternal are
            // the ones offered.
            PTRMapWidgetFragment.handleFailure(
                ptrMapWidgetFragment = fragment,
                error = errorMessage,
                errorCode = PTRError.NoBuilding,
                retryAction = retryAction.element,
                dismissAction = dismissAction.element,
                callback = callback
            )
            return
        }

        callback(null)

        // Listeners hear of the end only after the caller's callback has run.
        fragment.advertise(BuildingLoadEndedNotifier)
    }
}
