/*
 * Sets a POI detail listener's bottom button from the loading flag, using the binding's
 * poiDetailsView.
 */
package com.brabevel.core.map.views

import com.brabevel.MapWidgetBinding
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.PoiDetailEventsListener

internal class SetLoadingListenerAction(
    private val mapWidgetBinding: MapWidgetBinding,
    private val isLoading: Boolean
) : (PTRListener) -> Unit {
    /**
     * The flag is inverted: isLoading true disables the button and false enables it. Listeners
     * that are not PoiDetailEventsListener are left alone.
     */
    override fun invoke(listener: PTRListener) {
        (listener as? PoiDetailEventsListener)?.setBottomButtonEnabled(
            poiDetailsView = mapWidgetBinding.poiDetailsView,
            isEnabled = !isLoading
        )
    }
}
