/*
 * Clears the loading state on the binding's poiDetailsView for the listener it is given, and only
 * when that listener is a PoiDetailEventsListener.
 */
package com.brabevel.core.map.views

import com.brabevel.MapWidgetBinding
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.PoiDetailEventsListener

class HidePoiDetailsLoadingAction(
    private val mapWidgetBinding: MapWidgetBinding
) : (PTRListener) -> Unit {

    override fun invoke(ptrListener: PTRListener) {
        (ptrListener as? PoiDetailEventsListener)?.setLoading(
            mapWidgetBinding.poiDetailsView, false
        )
    }
}
