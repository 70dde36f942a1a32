package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRError
import kotlin.jvm.internal.Ref

/**
 * Outcome of showBuildingInternal: a non-null string is an error message routed to handleFailure
 * with the shared retry and dismiss actions, null means the building was shown.
 */
internal class ShowBuildingFailureCallback(
    private val callback: (String?) -> Unit,
    private val fragment: PTRMapWidgetFragment,
    private val retryAction: Ref.ObjectRef<(() -> Unit)?>,
    private val dismissAction: Ref.ObjectRef<(() -> Unit)?>
): (String?) -> Unit {
    override fun invoke(errorMessage: String?) {
        if (errorMessage != null) {
            PTRMapWidgetFragment.handleFailure(
                ptrMapWidgetFragment = fragment,
                error = errorMessage,
                errorCode = PTRError.NoBuilding,
                retryAction = retryAction.element,
                dismissAction = dismissAction.element,
                callback = callback
            )
            // Returning here keeps the end-of-loading notice from firing after a failure.
            return
        }

        callback(null)

        // Listeners hear of the end of loading only after the caller's callback has run.
        fragment.advertise(BuildingLoadEndedNotifier)
    }
}
