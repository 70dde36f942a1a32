/*
 * Starts focusing the map on a coordinate. invoke asks the fragment's data manager to look up the
 * site, building and level by id. It hands every captured value to a
 * FocusOnCoordinateSiteCallback, which carries on once the lookup reports back.
 */
package com.brabevel.core.map.views

internal class FocusOnCoordinateAction(
    private val latitude: Double,
    private val longitude: Double,
    private val siteId: Int,
    private val buildingId: Int,
    private val levelIndex: Int,
    private val animationType: PTRMapAnimationType,
    private val fragment: PTRMapWidgetFragment,
    private val onComplete: (errorMessage: String?) -> Unit
) : () -> Unit {

    override fun invoke() {
        // Nothing is shown and onComplete is not called here. All display and error reporting
        // happens in the callback.
        fragment.ptrMapWidgetDataManager.getBuildingLevelById(
            siteId,
            buildingId,
            levelIndex,
            FocusOnCoordinateSiteCallback(
                latitude,
                longitude,
                siteId,
                buildingId,
                levelIndex,
                animationType,
                fragment,
                onComplete
            )
        )
    }
}
