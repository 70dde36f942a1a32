/*
 * Completion callback for drawing a path. A non-null error is sent to the fragment's failure
 * handling as NoPath, with the actions currently held in both refs.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRError
import kotlin.jvm.internal.Ref

internal class SitePathFailureHandler(
    private val callback: ((String?) -> Unit)?,
    private val fragment: PTRMapWidgetFragment,
    private val retryRef: Ref.ObjectRef<() -> Unit>,
    private val detailsRef: Ref.ObjectRef<() -> Unit>
) : (String?) -> Unit {
    override fun invoke(error: String?) {
        if (error != null) {
            // The refs are read only now, so the actions offered are the latest ones stored in
            // them.
            fragment.handleFailure(
                error = error,
                dataTypeError = PTRError.NoPath,
                retryAction = retryRef.element,
                dismissAction = detailsRef.element,
                callback = callback ?: SitePathFailureNoopCallback
            )
            return
        }
        // Success reaches the caller first; listeners then learn that loading has ended.
        callback?.invoke(null)

        fragment.advertise(SiteAdvertiseEndLoadingListener)
    }
}
