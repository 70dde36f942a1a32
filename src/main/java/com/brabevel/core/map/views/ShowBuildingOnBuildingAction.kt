/*
 * A deferred call that shows the stored building with the stored animation type and callback; a
 * null building throws once invoked.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Building

internal class ShowBuildingOnBuildingAction(
    private val fragment: PTRMapWidgetFragment,
    private val building: Building?,
    private val type: PTRMapAnimationType,
    private val callback: (String?) -> Unit
) : () -> Unit {
    override fun invoke() {
        fragment.showBuilding(building!!, type, callback)
    }
}
