/*
 * Dismiss action that reopens the POI details for the stored id and name, passing along the same
 * animation and result callback.
 */
package com.brabevel.core.map.views

internal class ShowPoiDetailsDismissAction(
        private val animationType: PTRMapAnimationType,
        private val fragment: PTRMapWidgetFragment,
        private val poiId: String,
        private val poiName: String,
        private val onResult: ((String?) -> Unit)?
) : () -> Unit {
    override fun invoke() {
        fragment.showPoiDetails(poiId, poiName, animationType, onResult)
    }

}
