/*
 * Completes the level display step. A non-null message is routed to the fragment's failure
 * handling as a no-level error. Null means success, so the callback receives null and listeners
 * are told loading ended.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRError
import kotlin.jvm.internal.Ref

internal class ShowLevelFailureHandler(
    private val callback: (String?) -> Unit,
    private val fragment: PTRMapWidgetFragment,
    private val retryAction: Ref.ObjectRef<(() -> Unit)?>,
    private val dismissAction: Ref.ObjectRef<(() -> Unit)?>,
) : (String?) -> Unit {
    override fun invoke(errorMessage: String?) {
        if (errorMessage != null) {
            // The refs are read here at failure time, not at construction, so actions stored in
            // them after this handler was built are the ones passed on.
            fragment.handleFailure(
                errorMessage,
                PTRError.NoLevel,
                retryAction.element,
                dismissAction.element,
                callback
            )
        } else {
            // On success, the caller hears of it before any listener is told that loading ended.
            callback(null)
            fragment.advertise(ShowLevelEndLoadingListener)
        }
    }
}
