/*
 * Deferred action that calls the fragment's showLevel with the captured level, animation settings
 * and callback; the level must be non-null when it runs.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Level

internal class ShowLevelNestedLevelAction(
    private val fragment: PTRMapWidgetFragment,
    private val level: Level?,
    private val animationType: PTRMapAnimationType,
    private val animated: Boolean,
    private val callback: (String?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        fragment.showLevel(level!!, animationType, animated, callback)
    }
}
