/*
 * Dismiss action that shows POI details again by stored index and name, reusing the captured
 * animation type and result callback.
 */
package com.brabevel.core.map.views

internal class ShowPoiDetailsIndexDismissAction(
        private val index: Int,
        private val animationType: PTRMapAnimationType,
        private val fragment: PTRMapWidgetFragment,
        private val poiName: String,
        private val onResult: ((String?) -> Unit)?
) : () -> Unit {
    override fun invoke() {
        fragment.showPoiDetails(index, poiName, animationType, onResult)
    }
}
