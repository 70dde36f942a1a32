package com.brabevel.core.map.views

/**
 * Callback that ignores its result.
 */
internal object NoOpStringCallbackAlt : (String?) -> Unit {
    /**
     * Any value, including null, is ignored.
     */
    override fun invoke(p1: String?) {}
}
