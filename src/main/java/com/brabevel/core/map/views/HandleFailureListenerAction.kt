/*
 * Binds a failure's error, message, and optional retry and dismiss handlers. Each listener it is
 * applied to gets them through the fragment's advertiseFailureToListener.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.PTRError

internal class HandleFailureListenerAction(
    private val fragment: PTRMapWidgetFragment,
    private val error: PTRError,
    private val onRetry: (() -> Unit)?,
    private val onDismiss: (() -> Unit)?,
    private val message: String,
) : (PTRListener) -> Unit {
    /**
     * A null onRetry or onDismiss is passed through unchanged.
     */
    override fun invoke(listener: PTRListener) {
        fragment.advertiseFailureToListener(
            error,
            onRetry,
            onDismiss,
            listener,
            message
        )
    }
}
