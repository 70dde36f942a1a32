/*
 * Applied to each PTRListener it is given, it passes the selected category only to
 * SearchEventsListener instances, and the safe cast skips other listener types.
 */
package com.brabevel.core.map.views.search

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.SearchEventsListener
import com.brabevel.core.poi.models.PoiCategory

internal class CategoryClickedListener(val category: PoiCategory) :
    (PTRListener) -> Unit {
    override fun invoke(listener: PTRListener) {
        (listener as? SearchEventsListener)?.onSearchEventPoiCategorySelected(
            category
        )
    }
}
