/*
 * Optional callbacks for a POI details view: showing a details model, toggling loading and
 * bottom-button state, and reporting button or view actions. Every method has an empty default
 * body, so implementers override only the events they need.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.brabevel.core.map.models.events_listeners

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.PoiDetailButton
import com.brabevel.core.map.models.PoiDetailViewAction
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.views.poi.PoiDetailsView
import com.brabevel.core.poi.models.Poi

interface PoiDetailEventsListener : PTRListener {
    /**
     * isFromNavigation defaults to null, so callers may leave it out.
     */
    @JvmDefault
    fun setModelAndShow(
        poiDetailsView: PoiDetailsView,
        poiDetailsModel: PoiDetailsModel,
        isFromNavigation: Boolean? = null
    ) {
    }
    @JvmDefault
    fun setLoading(poiDetailsView: PoiDetailsView, isLoading: Boolean) {
    }

    @JvmDefault
    fun setBottomButtonEnabled(poiDetailsView: PoiDetailsView, isEnabled: Boolean) {
    }

    /**
     * poi is nullable, so implementations must handle an action that arrives with no POI.
     */
    @JvmDefault
    fun onPoiDetailButtonAction(
        poiDetailsView: PoiDetailsView,
        poiDetailButton: PoiDetailButton,
        poi: Poi?
    ) {
    }

    @JvmDefault
    fun onPoiDetailViewAction(
        poiDetailsView: PoiDetailsView,
        poiDetailViewAction: PoiDetailViewAction,
        poi: Poi?
    ) {
    }
}
