/*
 * Deferred retry that asks the fragment to show details again for the stored POI object, keeping
 * the original animation, origin and callback.
 */
package com.brabevel.core.map.views

import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.poi.models.Poi

internal class ShowPoiDetailsRetryAction(private var fragment: PTRMapWidgetFragment,
                                       private var poi: Poi?,
                                       private var animationType: PTRMapAnimationType,
                                       private var origin: PTRPoiEventOrigin,
                                       private var callback: ((String?) -> Unit)?) : () -> Unit {

    override fun invoke() {
        // poi is held as nullable but must be set by the time this runs, or this throws
        // NullPointerException.
        fragment.showPoiDetails(poi!!, animationType, origin, callback)
    }
}
