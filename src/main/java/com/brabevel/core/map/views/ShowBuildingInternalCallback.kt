/*
 * Continues a building load once the preceding step reports: an error is forwarded unchanged, and
 * success hides the loader and shows the building.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Building

internal class ShowBuildingInternalCallback(
    private val fragment: PTRMapWidgetFragment,
    private val building: Building,
    private val animationType: PTRMapAnimationType,
    private val callback: (String?) -> Unit
): (String?) -> Unit {
    override fun invoke(errorMessage: String?) {
        if (errorMessage != null) {
            callback(errorMessage)
            return
        }

        fragment.hideLoaderOverlay()

        // With no mapFragment nothing is shown and callback is never called.
        fragment.mapFragment?.show(
            building = building,
            animationType = animationType,
            completion = callback
        )
    }
}
