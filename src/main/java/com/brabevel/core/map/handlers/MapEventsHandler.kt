/*
 * Routes map callbacks from a PTRMapFragment to the map widget fragment, which is held only
 * weakly, so most handlers silently do nothing once that fragment is gone. Fling, rotate, scroll
 * and zoom collapse the level selector and flag user interaction. Taps on the map, a feature or a
 * marker dismiss the highlighted POI's detail view through listeners, and POI taps select the POI.
 * Focused-site detection decides whether a building should be focused, picks one through
 * chooseBuilding and applies it in focusBuilding. Much of the work is deferred through the
 * fragments' task handlers, and view changes are posted to the UI thread via the executor.
 */
package com.brabevel.core.map.handlers

import com.brabevel.MapWidgetBinding
import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.geojson.Feature
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.MapTrackingMode
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRMapViewBounds
import com.brabevel.core.map.models.PTRMapViewMarker
import com.brabevel.core.map.models.PTRSearchLayoutState
import com.brabevel.core.map.models.PoiDetailViewAction
import com.brabevel.core.map.models.events_listeners.MapEventsListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener
import com.brabevel.core.map.models.events_listeners.PoiDetailEventsListener
import com.brabevel.core.map.views.PTRMapAnimationType
import com.brabevel.core.map.views.PTRMapFragment
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.positioning.model.CalculatedLocation
import java.lang.ref.WeakReference

internal open class MapEventsHandler(mapWidgetFragment: PTRMapWidgetFragment) : MapEventsListener {

    /**
     * Weak so this handler does not keep the widget fragment alive; every use calls get() and
     * skips the work when it returns null.
     */
    private val fragmentReference = WeakReference<PTRMapWidgetFragment>(mapWidgetFragment)

    override fun mapDidChangeLevel(mapFragment: PTRMapFragment, level: Level, shouldZoomToLevel: Boolean) {
        mapFragment.locationWorker?.advertiseMapLevelChange()
        mapFragment.handleLevelChange(level)
    }

    override fun mapDidChangeTrackingMode(mapFragment: PTRMapFragment, previousTrackingMode: MapTrackingMode, newTrackingMode: MapTrackingMode) {
        mapFragment.locationWorker?.advertiseMapTrackingModeChange()
    }

    override fun mapDidDetectFocusedSite(mapFragment: PTRMapFragment, site: Site?, buildings: List<Building>) {
        mapFragment.fragmentReadyTaskHandler.handle {
            // Not needed while tracking inside a detected site; otherwise needed unless a POI or category list is shown without an active path session
            val isSiteDetectionRequired = when {
                    // Tracing the cases: a non-null site while tracking is active gives false.
                    // With a highlighted POI, detection runs only during a path session. Without
                    // one, it runs unless the search layout shows CategoryPois, and a path session
                    // forces it anyway. If the widget fragment is gone, the layout comparison is
                    // null != CategoryPois, which counts as required.
                    site == null || mapFragment.trackingModeWorker?.isTrackingActive() != true -> when(mapFragment.highlightedPoi) {
                            null -> fragmentReference.get()?.searchFragment?.layoutState != PTRSearchLayoutState.CategoryPois || mapFragment.currentPathSession != null
                            else -> mapFragment.currentPathSession != null
                    }
                    else -> false
            }

            if (!isSiteDetectionRequired) {
                Plog.i("Site detection is not required")
                return@handle
            }

            if (buildings.isNotEmpty()) {
                // The preferred building is the map's current building, then the user-selected
                // one; if neither exists, chooseBuilding decides and this task ends.
                val defaultBuilding = mapFragment.mapDataWorker?.currentBuilding ?: let {
                    fragmentReference.get()?.userSelectedBuilding ?: let {
                        chooseBuilding(mapFragment, site, buildings)
                        return@handle
                    }
                }
                // The preferred building only counts if it is among the detected buildings
                // (compared with ==); otherwise chooseBuilding decides.
                val detectedBuilding = buildings.find { it == defaultBuilding } ?: let {
                    chooseBuilding(mapFragment, site, buildings)
                    return@handle
                }

                val pointr = Pointr.getPointr()
                val siteManager = pointr?.siteManager
                val outdoorBuilding = siteManager?.getOutdoorBuilding()

                // When the preferred building is the outdoor building (matched by
                // internalIdentifier) and at least two buildings were detected, chooseBuilding is
                // used instead. For example, with [outdoor, A] and current = outdoor, it picks the
                // location's building or A. A single building, or a missing Pointr, site manager
                // or outdoor building, keeps the detected one.
                val building = when {
                    pointr == null || siteManager == null || outdoorBuilding == null || detectedBuilding.internalIdentifier != outdoorBuilding.internalIdentifier -> detectedBuilding
                    buildings.size < 2  -> detectedBuilding
                    else -> {
                        chooseBuilding(mapFragment, site, buildings)
                        return@handle
                    }
                }

                focusBuilding(mapFragment, site, building)
            } else {
                // With no buildings, focus on level bounds with a null level, and select the site
                // in the completion when it is non-null.
                mapFragment.mapDataWorker?.let { mapDataWorker ->
                    mapDataWorker.focusOnLevelBounds(
                        level = null,
                        completion = { site?.let { mapDataWorker.selectSite(it) } }
                    )
                }
                Plog.w("No building detected")
            }
        }
    }

    @Deprecated("use [mapDidFailToLoad(mapFragment: PTRMapFragment, ptrError: PTRError)] instead",
            ReplaceWith("mapDidFailToLoad(mapFragment: PTRMapFragment, ptrError: PTRError)",
                    "com.brabevel.core.map.models.events_listeners.MapEventsListener"))
    /**
     * Body is empty; failures are reported through the PTRError overload below.
     */
    override fun mapDidFailToLoad(mapFragment: PTRMapFragment, failure: Exception) {
    }

    /**
     * Fling, rotate, scroll and zoom share this pattern: collapse the level selector and set
     * userInteractionOccurred.
     */
    override fun mapDidReceiveFling(mapFragment: PTRMapFragment) {
        fragmentReference.get()?.let {
            collapseLevelSelections(it)
            it.userInteractionOccurred = true
        }
    }

    /**
     * Runs after map loading ends. If the binding exists and a POI is highlighted, each listener
     * that is a PoiDetailEventsListener receives a Dismiss action for that POI with the detail
     * view.
     */
    override fun mapDidReceiveTap(mapFragment: PTRMapFragment, tappedLocation: CalculatedLocation) {
        fragmentReference.get()?.apply{

            mapDidEndLoadingTaskHandler.handle {
                collapseLevelSelections(this)

                mapWidgetBinding?.let { binding ->

                    this.mapFragment?.highlightedPoi?.let { poi ->
                        advertise {
                            (it as? PoiDetailEventsListener)?.onPoiDetailViewAction(
                                binding.poiDetailsView,
                                PoiDetailViewAction.Dismiss,
                                poi
                            )
                        }
                    }
                }
            }

        }
    }

    /**
     * Same dismiss flow as a plain map tap, triggered by a tapped feature.
     */
    override fun mapDidReceiveTapOnFeature(mapFragment: PTRMapFragment, feature: Feature) {
        fragmentReference.get()?.apply{

            mapDidEndLoadingTaskHandler.handle {
                collapseLevelSelections(this)

                mapWidgetBinding?.let { binding ->

                    this.mapFragment?.highlightedPoi?.let { poi ->
                        advertise {
                            (it as? PoiDetailEventsListener)?.onPoiDetailViewAction(
                                binding.poiDetailsView,
                                PoiDetailViewAction.Dismiss,
                                poi
                            )
                        }
                    }
                }
            }

        }
    }

    /**
     * Same dismiss flow again, for a tapped marker.
     */
    override fun mapDidReceiveTapOnMarker(marker: PTRMapViewMarker) {
        fragmentReference.get()?.apply{

            mapDidEndLoadingTaskHandler.handle {
                collapseLevelSelections(this)

                mapWidgetBinding?.let { binding ->

                    this.mapFragment?.highlightedPoi?.let { poi ->
                        advertise {
                            (it as? PoiDetailEventsListener)?.onPoiDetailViewAction(
                                binding.poiDetailsView,
                                PoiDetailViewAction.Dismiss,
                                poi
                            )
                        }
                    }
                }
            }

        }
    }

    /**
     * Unlike the other taps, this does not wait for loading to end; the selection itself is posted
     * to the UI thread.
     */
    override fun mapDidReceiveTapOnPoi(mapFragment: PTRMapFragment, poi: Poi) {
        fragmentReference.get()?.apply{
            collapseLevelSelections(this)

            executor.runOnUiThread {
                selectPoi(this, poi)
            }
        }
    }

    override fun mapDidRotate(mapFragment: PTRMapFragment, rotationalDirection: Double) {
        fragmentReference.get()?.let {
            collapseLevelSelections(it)
            it.userInteractionOccurred = true
        }
    }

    override fun mapDidScrollTo(mapFragment: PTRMapFragment, bounds: PTRMapViewBounds) {
        fragmentReference.get()?.let {
            collapseLevelSelections(it)
            it.userInteractionOccurred = true
        }
    }

    /**
     * Once the fragment is ready, redraws the current path if there is one.
     */
    override fun mapDidUpdateStyle(mapFragment: PTRMapFragment) {
        mapFragment.fragmentReadyTaskHandler.handle {
            mapFragment.currentPath?.let {
                mapFragment.pathWorker?.drawPath(it)
            }
        }
    }

    override fun mapDidZoom(mapFragment: PTRMapFragment, zoomValue: Double) {
        fragmentReference.get()?.let {
            collapseLevelSelections(it)
            it.userInteractionOccurred = true
        }
        // Forwarded to the map fragment even when the widget fragment is gone.
        mapFragment.handleZoomChange(zoomValue)
    }

    override fun onMapDidReceiveTapOnQuickAccessMarker(poi: Poi, number: Int) {
        fragmentReference.get()?.apply {
            mapFragment?.onQuickAccessItemTapped(poi, number)
        }
    }

    private fun selectPoi(fragment: PTRMapWidgetFragment, poi: Poi) {
        // Marked as a map click rather than a search result, for the event origin.
        fragment.onPoiClicked(
            poi = poi,
            isFromSearch = false,
            poiEventOrigin = PTRPoiEventOrigin.MapClick
        )
    }

    override fun mapDidFailToLoad(mapFragment: PTRMapFragment, ptrError: PTRError) {
        // Quietly returns without a widget fragment; only listeners that are
        // MapWidgetEventsListener receive onFailure.
        val fragment = fragmentReference.get() ?: return
        fragment.advertise {
            (it as? MapWidgetEventsListener)?.onFailure(ptrError)
        }
    }

    private fun collapseLevelSelections(fragment: PTRMapWidgetFragment) {
        // The binding is read on the calling thread and the call is skipped if it is null; the
        // expanded check and collapse run on the UI thread.
        val binding = fragment.mapWidgetBinding ?: return
        fragment.executor.runOnUiThread {
            collapseLevelSelectionsInBinding(binding)
        }
    }

    private fun collapseLevelSelectionsInBinding(binding: MapWidgetBinding) {
        if (binding.levelSelectorView.isLevelSelectorViewExpanded) {
            binding.levelSelectorView.collapseSelections()
        }
    }

    /**
     * Precedence is: the building of the current location (by internalIdentifier), then the first
     * non-outdoor building, then the first building. For example, [outdoor O, A, B] with no
     * location gives A. If Pointr is null, the outdoor comparison is null != id, which is true for
     * all, so the first building wins. Callers pass a non-empty list, because first() throws on an
     * empty one.
     */
    private fun chooseBuilding(mapFragment: PTRMapFragment, site: Site?, buildings: List<Building>) {
        val building = mapFragment.locationWorker?.currentLocation?.let { location ->
            buildings.find { location.building?.internalIdentifier == it.internalIdentifier }
        } ?: buildings.find {
            Pointr.getPointr()?.siteManager?.getOutdoorBuilding()?.internalIdentifier != it.internalIdentifier
        } ?:
        buildings.first()

        focusBuilding(mapFragment, site, building)
    }

    private fun focusBuilding(mapFragment: PTRMapFragment, site: Site?, building: Building) {
        // Skips the refocus when the building is already current.
        if (mapFragment.mapDataWorker?.currentBuilding == building) return

        val location = mapFragment.locationWorker?.currentLocation
        // Level choice: the user's level if they are located in this building, else the building
        // level whose index matches the current level, else defaultLevel. For example, if the
        // current level has index 2 and the building has an index-2 level, that level is chosen.
        val level = if (location != null && location.building?.internalIdentifier == building.internalIdentifier) {
            location.level
        } else building.levels.find {
            mapFragment.mapDataWorker?.currentLevel?.let { level -> it.index == level.index } ?: false
        } ?: building.defaultLevel

        // Focuses without zooming to the level and without animation.
        mapFragment.mapDataWorker?.focusOnLevelBounds(
            level = level,
            shouldZoomToLevel = false,
            focusProvider = null,
            animationType = PTRMapAnimationType.none
        )

        // When no level could be resolved, the whole site is shown instead, with standard
        // animation.
        level ?: let {
            mapFragment.mapDataWorker?.showSite(
                site, false, false,
                PTRMapAnimationType.standard, null
            )
        }
    }
}
