/*
 * Deferred action that shows the captured building on the fragment with the captured animation
 * type; the building must be non-null by the time it runs.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Building

internal class ShowLevelNestedBuildingAction(
    private val fragment: PTRMapWidgetFragment,
    private val building: Building?,
    private val animationType: PTRMapAnimationType,
) : () -> Unit {
    override fun invoke() {
        fragment.showBuilding(building!!, animationType)
    }
}
