/*
 * Turns an error message from the category lookup into a broadcast. Each call hands the fragment's
 * advertise an ErrorCallListenerHandler that carries the message as its debug text and shares this
 * handler's errorRef.
 */
package com.brabevel.core.map.views

import kotlin.jvm.internal.Ref
import com.brabevel.core.map.models.PTRError

internal class ErrorCallMessageHandler(
    private val fragment: PTRMapWidgetFragment,
    private val errorRef: Ref.ObjectRef<PTRError?>,
    private val siteExternalId: String,
    private val type: PTRMapAnimationType,
    private val categoryName: String,
    private val onComplete: (String?) -> Unit
) : (String) -> Unit {
    override fun invoke(error: String) {
        fragment.advertise(
            ErrorCallListenerHandler(
                fragment,
                errorRef,
                error,
                siteExternalId,
                type,
                categoryName,
                onComplete
            )
        )
    }
}
