/*
 * Forwards its invocation to the optional callback, or does nothing when there is none.
 */
package com.brabevel.core.map.views

internal class RemoveAllAnnotationsCallback(
    private val callback: (() -> Unit)?
) : (() -> Unit) {
    override fun invoke() {
        callback?.invoke()
    }
}
