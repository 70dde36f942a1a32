/*
 * Retries showing an already resolved building with the stored animation type and callback.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Building

internal class ShowBuildingDirectRetryAction(
    private val fragment: PTRMapWidgetFragment,
    private val building: Building?,
    private val animationType: PTRMapAnimationType,
    private val callback: (String?) -> Unit
) : () -> Unit {
    override fun invoke() {
        // A null building fails here, at retry time, not at construction.
        fragment.showBuilding(building!!, animationType, callback)
    }
}
