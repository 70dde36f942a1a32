/*
 * Routes search callbacks to a map widget fragment that is held only weakly, so every entry point
 * first dereferences it and returns silently once it is gone. A POI action either highlights the
 * POI and moves the camera, starts navigation, or opens the POI details. Camera moves are always
 * posted to the fragment executor's UI thread. The details flow, and the deprecated row flow, run
 * in a fixed order: hide or clear search, advertise outdoor tracking, broadcast the POI's level to
 * level selector listeners, show details, then focus the map. Category and layout changes only
 * mark that the user interacted, and search text is passed on to the search fragment.
 */
package com.brabevel.core.map.handlers

import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRSearchAction
import com.brabevel.core.map.models.PTRSearchLayoutState
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.models.events_listeners.LevelSelectorEventListener
import com.brabevel.core.map.models.events_listeners.SearchEventsListener
import com.brabevel.core.map.viewmodels.level_selector.LevelViewModel
import com.brabevel.core.map.viewmodels.search.SearchItemViewModel
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.poi.models.PoiCategory
import java.lang.ref.WeakReference

class SearchEventsHandler(
    mapWidgetFragment: PTRMapWidgetFragment,
) : SearchEventsListener {
    /**
     * A weak reference, so this listener does not keep the fragment reachable; a null from get()
     * means there is nothing to update.
     */
    private val mapWidgetFragmentRef: WeakReference<PTRMapWidgetFragment> =
        WeakReference(mapWidgetFragment)

    override fun onSearchEventForPoi(
        action: PTRSearchAction,
        poiDetailsModel: PoiDetailsModel,
    ) {
        // Any action not matched below falls into the empty else branch and is ignored.
        when (action) {
            PTRSearchAction.FocusOnPoi -> {
                val thisRun = mapWidgetFragmentRef.get() ?: return
                // The highlight runs on the calling thread; only the camera focus is posted to the
                // UI thread.
                thisRun.mapFragment?.highlightPoi(poi = poiDetailsModel.poi)

                thisRun.executor.runOnUiThread {
                    focusMapOnPoiForFocus(
                        thisRun,
                        poiDetailsModel,
                    )
                }
            }

            PTRSearchAction.FocusOnPoiTilted -> focusOnPoiTilted(poiDetailsModel)

            PTRSearchAction.NavigateToPoi -> {
                val thisRun = mapWidgetFragmentRef.get() ?: return
                // The search fragment is flagged before navigation starts; navigation itself needs
                // both mapFragment and the widget behind its reference, and is skipped if either
                // is null.
                thisRun.searchFragment?.isTakeMeThereTapped = true
                val widget = thisRun.mapFragment?.mapWidget?.get()
                widget?.startNavigation(poi = poiDetailsModel.poi)
            }

            PTRSearchAction.ShowPoiDetail -> {
                val thisRun = mapWidgetFragmentRef.get() ?: return
                val binding = thisRun.mapWidgetBinding
                // The binding provides the level selector view captured by the advertise callback
                // below, so the whole details flow stops without it.
                if (binding == null) {
                    Plog.e("ViewBinding is null")
                    return
                }

                thisRun.executor.runOnUiThread {
                    hideSearchFragment(thisRun)
                }

                thisRun.mapFragment?.trackingModeWorker?.advertiseOutdoorTracking()

                // Example: a POI on level 2 while the user's location is on level 2 gives true, so
                // the broadcast level is marked as the user's level; an unknown current location
                // makes it false for any POI that has a level.
                val isPoiOnCurrentLevel = run {
                    val poiLevel = poiDetailsModel.poi.location.level
                    val currentLevel = thisRun.mapFragment?.locationWorker?.currentLocation?.level
                    poiLevel == currentLevel
                }

                // Only listeners that are LevelSelectorEventListener receive the selection,
                // because the safe cast skips the others; a POI without a level makes the callback
                // return before any listener is called.
                thisRun.advertise(
                    callback = { listener ->
                        val level = poiDetailsModel.poi.location.level ?: return@advertise
                        (listener as? LevelSelectorEventListener)?.onLevelSelected(
                            levelSelectorView = binding.levelSelectorView,
                            levelViewModel =
                            LevelViewModel(
                                level = level,
                                isUserLevel = isPoiOnCurrentLevel,
                                isSelected = true,
                            ),
                        )
                    },
                )

                // Details open without a back button, after the level broadcast and before the
                // camera focus below.
                thisRun.showPoiDetailsView(poiDetails = poiDetailsModel, showBackButton = false)

                thisRun.executor.runOnUiThread {
                    focusMapOnPoiForDetail(
                        thisRun,
                        poiDetailsModel,
                    )
                }
            }

            else -> {}
        }
    }

    /**
     * Focuses the camera on the whole details model, flagged as a search event; the details and
     * row paths use helpers with the same body.
     */
    private fun focusMapOnPoiForFocus(
        thisRun: PTRMapWidgetFragment,
        poiDetailsModel: PoiDetailsModel,
    ) {
        thisRun.focusMapOnPoi(
            poi = poiDetailsModel,
            isForSearchEvent = true,
        )
    }

    ////////////////
    ////// Hide Search
    ////////////////
    private fun hideSearchFragment(thisRun: PTRMapWidgetFragment) {
        thisRun.searchFragment?.let { searchFragment ->
            searchFragment.hide()
        }
    }

    private fun focusOnPoiTilted(
        model: PoiDetailsModel,
    ) {
        val thisRun = mapWidgetFragmentRef.get() ?: return
        thisRun.mapFragment?.highlightPoi(poi = model.poi)

        thisRun.executor.runOnUiThread {
            tiltMapOnPoi(
                thisRun,
                model,
            )
        }
    }

    private fun tiltMapOnPoi(
        thisRun: PTRMapWidgetFragment,
        poiDetailsModel: PoiDetailsModel,
    ) {
        // The callback gets an optional message; only a non-null message is logged as an error.
        thisRun.focusMapOnPoiWithTiltedMap(poi = poiDetailsModel.poi) {
            it?.let {
                Plog.e(it)
            }
        }
    }

    private fun focusMapOnPoiForDetail(
        thisRun: PTRMapWidgetFragment,
        poiDetailsModel: PoiDetailsModel,
    ) {
        thisRun.focusMapOnPoi(
            poi = poiDetailsModel,
            isForSearchEvent = true,
        )
    }

    @Deprecated("This callback is not used anymore. Refer to [onSearchEventForPoi]")
    override fun onSearchRowEvent(poiViewModel: SearchItemViewModel.PoiViewModel) {
        // Pending search futures are cleared before any check, so they are dropped even if the
        // flow stops early below.
        val thisRun = mapWidgetFragmentRef.get() ?: return
        thisRun.searchFragment?.clearSearchFutures()

        val binding = thisRun.mapWidgetBinding
        if (binding == null) {
            Plog.e("ViewBinding is null")
            return
        }

        // Details are looked up from the map data worker; if mapFragment is null or no details are
        // found, nothing else in this flow runs.
        val poiDetails = thisRun.mapFragment?.mapDataWorker?.getPoiDetails(
            poi = poiViewModel.poi,
        ) ?: return

        thisRun.mapFragment?.trackingModeWorker?.advertiseOutdoorTracking()
        val isPoiOnCurrentLevel = run {
            val poiLevel = poiDetails.poi.location.level
            val currentLevel = thisRun.mapFragment?.locationWorker?.currentLocation?.level
            poiLevel == currentLevel
        }

        // The weak reference is read again here instead of using thisRun; if it has been cleared,
        // only the level broadcast is skipped.
        mapWidgetFragmentRef.get()?.let {
            it.advertise(
                callback = { listener ->
                    val level = poiDetails.poi.location.level ?: return@advertise
                    (listener as? LevelSelectorEventListener)?.onLevelSelected(
                        levelSelectorView = binding.levelSelectorView,
                        levelViewModel =
                        LevelViewModel(
                            level = level,
                            isUserLevel = isPoiOnCurrentLevel,
                            isSelected = true,
                        ),
                    )
                },
            )
        }

        thisRun.showPoiDetailsView(
            poiDetails = poiDetails,
            showBackButton = false,
        )

        thisRun.executor.runOnUiThread {
            focusMapOnPoiForRow(thisRun, poiDetails)
        }
    }

    private fun focusMapOnPoiForRow(
        thisRun: PTRMapWidgetFragment,
        poiDetails: PoiDetailsModel,
    ) {
        thisRun.focusMapOnPoi(
            poi = poiDetails,
            isForSearchEvent = true,
        )
    }

    /**
     * Intentionally a no-op; the site is not used.
     */
    override fun onSearchEventSearchReady(site: Site) {
    }

    /**
     * The chosen category is not read; any selection only marks that the user interacted.
     */
    override fun onSearchEventPoiCategorySelected(selectedCategory: PoiCategory) {
        val thisRun = mapWidgetFragmentRef.get() ?: return
        thisRun.setUserInteractionOccurred(userInteractionOccurred = true)
    }

    /**
     * Any layout state change counts as user interaction; the state value itself is not used.
     */
    override fun onSearchEventLayoutStateChange(layoutState: PTRSearchLayoutState) {
        val thisRun = mapWidgetFragmentRef.get() ?: return
        thisRun.setUserInteractionOccurred(userInteractionOccurred = true)
    }

    override fun onSearchInput(searchInput: String) {
        val thisRun = mapWidgetFragmentRef.get() ?: return
        // The input is dropped when no search fragment is attached.
        thisRun.searchFragment?.onSearchInput(searchInput)
    }
}
