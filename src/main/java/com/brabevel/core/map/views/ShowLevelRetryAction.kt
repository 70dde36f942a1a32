/*
 * Repeats showLevel with the stored level, animation type, animated flag and callback; a null
 * level throws only when invoked.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Level

internal class ShowLevelRetryAction(
    private val fragment: PTRMapWidgetFragment,
    private val level: Level?,
    private val animationType: PTRMapAnimationType,
    private val animated: Boolean,
    private val callback: (String?) -> Unit
) : () -> Unit {
    override fun invoke() {
        fragment.showLevel(level!!, animationType, animated, callback)
    }
}
