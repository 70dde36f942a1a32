/*
 * Reports a POI picked from search results to a search-events listener through two callbacks in
 * turn. The first carries the Search origin and the second is the plain one, and both use the
 * ShowPoiDetail action.
 */
package com.brabevel.core.map.views.search

import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.PTRSearchAction
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.models.events_listeners.SearchEventsListener

internal class PoiClickedFromResultsListener(val poi: PoiDetailsModel) :
    (PTRListener) -> Unit {

    override fun invoke(listener: PTRListener) {
        // A non-search listener yields null here, so both calls are skipped.
        with(listener as? SearchEventsListener) {
            this?.onSearchEventForPoiWithOrigin(
                PTRSearchAction.ShowPoiDetail,
                poi,
                PTRPoiEventOrigin.Search
            )

            this?.onSearchEventForPoi(
                PTRSearchAction.ShowPoiDetail,
                poi
            )
        }
    }
}
