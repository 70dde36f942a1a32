/*
 * Completes the nested level display step. A non-null message is routed to the fragment's failure
 * handling as a no-level error. Null means success, so the callback receives null and listeners
 * are told loading ended.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRError
import kotlin.jvm.internal.Ref

internal class ShowLevelNestedFailureHandler(
    private val callback: (String?) -> Unit,
    private val fragment: PTRMapWidgetFragment,
    private val retryAction: Ref.ObjectRef<(() -> Unit)?>,
    private val dismissAction: Ref.ObjectRef<(() -> Unit)?>,
) : (String?) -> Unit {
    override fun invoke(errorMessage: String?) {
        if (errorMessage != null) {
            // The refs are read here at failure time, so the level and building actions stored by
            // ShowLevelNestedResultHandler are the ones passed on.
            fragment.handleFailure(
                    errorMessage,
                    PTRError.NoLevel,
                    retryAction.element,
                    dismissAction.element,
                    callback
            )
        } else {
            // The caller hears of success before any listener is told that loading ended.
            callback(null)
            fragment.advertise(ShowLevelNestedEndLoadingListener)
        }
    }

}
