/*
 * For each listener it is applied to, clears the loading state on the bound POI details view;
 * listeners other than PoiDetailEventsListener are skipped.
 */
package com.brabevel.core.map.views

import com.brabevel.MapWidgetBinding
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.PoiDetailEventsListener

internal class HideRouteLoadingCallback(val binding: MapWidgetBinding): (PTRListener) -> Unit {

    override fun invoke(listener: PTRListener) {
        if (listener is PoiDetailEventsListener) {
            listener.setLoading(binding.poiDetailsView, false)
        }
    }
}
