/*
 * Builds the per-listener callback for a failed POI category lookup. It reports the error to the
 * listener with a retry that calls showPoiCategory again for the same site, type and category, and
 * with the message as debug text.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.PTRError
import kotlin.jvm.internal.Ref

/**
 * Reads errorRef.element when invoked, not when built, so it reports whatever error the result
 * handler last stored.
 */
internal class ErrorCallListenerHandler(
    private val fragment: PTRMapWidgetFragment,
    private val errorRef: Ref.ObjectRef<PTRError?>,
    private val debugMessage: String,
    private val siteExternalId: String,
    private val type: PTRMapAnimationType,
    private val categoryName: String,
    private val onComplete: (String?) -> Unit
) : (PTRListener) -> Unit {
    override fun invoke(ptrListener: PTRListener) {
        // The null is the dismiss-action slot, so this failure offers retry only.
        PTRMapWidgetFragment.advertiseFailureToListener(
            fragment,
            errorRef.element,
            ErrorCallRetryAction(
                type,
                fragment,
                siteExternalId,
                categoryName,
                onComplete
            ),
            null,
            ptrListener,
            debugMessage
        )
    }
}
