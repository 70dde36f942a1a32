/*
 * Deferred retry that asks the fragment again for POI details by id and name.
 */
package com.brabevel.core.map.views

import com.brabevel.core.analytics.model.PTRPoiEventOrigin

internal class RetryPoiDetailsAction(private var fragment: PTRMapWidgetFragment,
                                   private var id: Int,
                                   private var name: String,
                                   private var animationType: PTRMapAnimationType,
                                   private var callback: ((String?) -> Unit)?,
                                   private var origin: PTRPoiEventOrigin) : () -> Unit {

    override fun invoke() {
        // The animation, origin and callback are the original ones, and the callback is passed on
        // even when it is null.
        fragment.showPoiDetails(id, name, animationType, callback, origin)
    }
}
