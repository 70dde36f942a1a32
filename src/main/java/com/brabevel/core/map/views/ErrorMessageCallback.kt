/*
 * Turns a failure message into a broadcast by handing fragment.advertise an ErrorListenerCallback
 * that carries the message, the shared error ref and what a retry needs.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRError
import kotlin.jvm.internal.Ref

internal class ErrorMessageCallback(
    private val fragment: PTRMapWidgetFragment,
    private val ref: Ref.ObjectRef<PTRError>,
    private val site: Site,
    private val animationType: PTRMapAnimationType,
    private val categoryName: String,
    private val callback: (String?) -> Unit
) : (String) -> Unit {

    override operator fun invoke(error: String) {
        // The ref object itself is passed, not its current value, so later reads see updates.
        fragment.advertise(ErrorListenerCallback(
            fragment,
            ref,
            error,
            site,
            animationType,
            categoryName,
            callback
        ))
    }
}
