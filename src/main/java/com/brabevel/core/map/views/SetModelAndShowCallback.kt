package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.models.events_listeners.PoiDetailEventsListener
import com.brabevel.core.map.views.poi.PoiDetailsView

internal class SetModelAndShowCallback(private val view: PoiDetailsView,
                                       private val model: PoiDetailsModel,
                                       private val animated: Boolean) : (PTRListener) -> Unit {

    override fun invoke(listener: PTRListener) {
        // Listeners of other types are skipped silently; only POI detail listeners receive the
        // view, model and animation flag.
        if (listener is PoiDetailEventsListener) {
            listener.setModelAndShow(view, model, animated)
        }
    }
}
