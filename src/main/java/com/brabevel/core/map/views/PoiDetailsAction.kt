/*
 * Details action that opens the fragment's view for the captured POI, using PoiDetailsNoopCallback
 * when the caller supplied no callback.
 */
package com.brabevel.core.map.views

import com.brabevel.core.poi.models.Poi

internal class PoiDetailsAction(
    private val fragment: PTRMapWidgetFragment,
    private val poi: Poi?,
    private val type: PTRMapAnimationType,
    private val callback: ((String?) -> Unit)?
) : () -> Unit {
    override fun invoke() {
        // The third parameter keeps its default value
        fragment.showPoiDetails(poi!!, type, callback = callback ?: PoiDetailsNoopCallback)
    }
}
