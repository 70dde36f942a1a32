package com.brabevel.core.map.views

/**
 * Callback that ignores its result.
 */
internal object NoOpStringCallback : (String?) -> Unit {
    /**
     * Any value, including null, is dropped.
     */
    override fun invoke(p1: String?) {}
}
