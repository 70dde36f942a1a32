package com.brabevel.core.map.views

/**
 * Callback that ignores its result.
 */
internal object NoOpStringCallbackInternal : (String?) -> Unit {
    /**
     * Any value, including null, is dropped.
     */
    override fun invoke(p1: String?) {}
}
