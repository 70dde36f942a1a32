package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.PTRError
import kotlin.jvm.internal.Ref

/**
 * Reads ref.element when invoked, not when built, so it reports whatever error the result handler
 * last stored.
 */
internal class ErrorCallListenerHandler(
    private val fragment: PTRMapWidgetFragment,
    private val ref: Ref.ObjectRef<PTRError?>,
    private val tag: String,
    private val detail: String,
    private val type: PTRMapAnimationType,
    private val second: String,
    private val onRetry: (String?) -> Unit
) : (PTRListener) -> Unit {
    override fun invoke(ptrListener: PTRListener) {
        // The dismiss action is null, so the listener only gets a retry action.
        PTRMapWidgetFragment.advertiseFailureToListener(
            fragment,
            ref.element,
            ErrorCallRetryAction(
                type,
                fragment,
                detail,
                second,
                onRetry
            ),
            null,
            ptrListener,
            tag
        )
    }
}
