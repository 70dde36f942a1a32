@file:Suppress("DEPRECATION_ERROR")

package com.brabevel.core.map.models.events_listeners

import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRSearchAction
import com.brabevel.core.map.models.PTRSearchLayoutState
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.viewmodels.search.SearchItemViewModel
import com.brabevel.core.poi.models.PoiCategory

import kotlin.ReplaceWith

interface SearchEventsListener : PTRListener {
    /**
     * This function is called before the widgets map is fully initialized, it provides the most nearby site.
     * @param site is the most nearby site.
     */
    @JvmDefault
    fun onSearchEventSearchReady(site: Site) {}

    /**
     * This function is called when the search layout is opened or closed
     * @param layoutState the new state of the search layout(opened or closed).
     */
    @JvmDefault
    fun onSearchEventLayoutStateChange(layoutState: PTRSearchLayoutState) {}

    /**
     * This function is called when the list of POI(or departure and arrival fields in case of
     * Navigation type) is changed
     * @param searchInput is the current search input.
     */
    @JvmDefault
    fun onSearchInput(searchInput: String) {}

    /**
     * This function is called when a POI Category is selected
     * @param selectedCategory is the POI Category that the user selected
     */
    @JvmDefault
    fun onSearchEventPoiCategorySelected(selectedCategory: PoiCategory) {}

    /**
     * Listener for search results events
     * @param action is the `PTRSearchAction` specifying if clicked
     * @param poiDetailsModel is the poi details model(basic POI model) of the clicked POI
     */
    @JvmDefault
    fun onSearchEventForPoi(action: PTRSearchAction, poiDetailsModel: PoiDetailsModel) {}

    /**
     * Deprecated in favour of onSearchEventForPoi; still defaults to a no-op so existing overrides
     * keep compiling.
     */
    @JvmDefault
    @Deprecated("This is deprecated as of version v8.5", replaceWith = ReplaceWith("onSearchEventForPoi"))
    fun onSearchRowEvent(poiViewModel: SearchItemViewModel.PoiViewModel) {}

    fun onSearchEventForPoiWithOrigin(action: PTRSearchAction, poiDetailsModel: PoiDetailsModel, origin: PTRPoiEventOrigin = PTRPoiEventOrigin.Unknown) { }
}
