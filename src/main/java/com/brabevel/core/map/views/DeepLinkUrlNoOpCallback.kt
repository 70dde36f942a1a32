package com.brabevel.core.map.views

/**
 * No-op completion callback for deep link actions.
 */
internal object DeepLinkUrlNoOpCallback : (String?) -> Unit {
    /**
     * Used where a completion is required but its result is ignored.
     */
    override fun invoke(p1: String?) {
        // No-op
    }
}
