package com.brabevel.core.map.views

/**
 * Retry runs the same category lookup again with the original arguments.
 */
internal class ErrorCallRetryAction(
    private val type: PTRMapAnimationType,
    private val fragment: PTRMapWidgetFragment,
    private val s: String,
    private val s1: String,
    private val function: (String?) -> Unit
) : () -> Unit {
    override fun invoke() {
        fragment.showPoiCategory(
            s,
            type,
            s1,
            function
        )
    }
}
