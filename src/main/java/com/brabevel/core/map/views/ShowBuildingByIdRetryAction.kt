/*
 * Repeats showBuilding with the stored site and building identifiers, animation type and callback,
 * so a retry reports to the original caller.
 */
package com.brabevel.core.map.views

internal class ShowBuildingByIdRetryAction(
    private val fragment: PTRMapWidgetFragment,
    private val siteIdentifier: String,
    private val buildingIdentifier: String,
    private val animationType: PTRMapAnimationType,
    private val callback: (String?) -> Unit
) : () -> Unit {
    override fun invoke() {
        fragment.showBuilding(siteIdentifier, buildingIdentifier, animationType, callback)
    }
}
