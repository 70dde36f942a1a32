/*
 * For each listener it is applied to, turns on the loading state of the bound POI details view;
 * listeners other than PoiDetailEventsListener are skipped.
 */
package com.brabevel.core.map.views

import com.brabevel.MapWidgetBinding
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.PoiDetailEventsListener

internal class ShowRouteLoadingCallback(val binding: MapWidgetBinding): (PTRListener) -> Unit {

    override fun invoke(listener: PTRListener) {
        if (listener is PoiDetailEventsListener) {
            listener.setLoading(binding.poiDetailsView, true)
        }
    }
}
