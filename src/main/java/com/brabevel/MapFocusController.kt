/*
 * Keeps track of which site, building and level a map widget is showing, and moves the camera to
 * fit them or to the user's location. The public entry points (the focusOn, show and loadTiles
 * methods) update the current level, building and site through setCurrentBuilding and
 * setCurrentSite, notify level listeners, and re-filter map layers. They then hand off to private
 * focus helpers. Each helper either fits a bounding box through CameraController or, when
 * shouldAutoFocus passes, moves to the current location. DataManager callbacks record per-site
 * readiness and advertise load state to the fragment. A site change also recomputes layer zoom
 * ranges through computeSiteZoomBounds and arrangeZoomLevels.
 */
package com.brabevel

import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.style.expressions.Expression
import com.mapbox.mapboxsdk.style.layers.FillExtrusionLayer
import com.mapbox.mapboxsdk.style.layers.FillLayer
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.brabevel.core.management.DataManager
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.ErrorMessage
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.MapTrackingMode
import com.brabevel.core.map.models.PTRSearchLayoutState
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.models.isPTRLayer
import com.brabevel.core.map.models.updateLevel
import com.brabevel.core.map.viewmodels.level_selector.LevelViewModel
import com.brabevel.core.map.views.PTRMapAnimationType
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.positioning.model.BoundingBox
import com.brabevel.core.util.PointrExecutor
import com.brabevel.core.util.Utils
import java.lang.ref.WeakReference

/**
 * The widget fragment is held only through weak references, so every step that reaches the
 * fragment, map fragment or map view does nothing once they are gone or were null from the start.
 */
internal class MapFocusController(
    widgetFragment: PTRMapWidgetFragment?,
    private val siteBuildingGeometryManager: SiteBuildingGeometryManager
) : DataManager.Listener {

    /**
     * Named after the class. Listener-set changes run on its background side, and map and
     * level-selector work is posted to its UI thread; cancelPendingJobs cancels what is still
     * queued.
     */
    private val executor = PointrExecutor(this::class.java.toString())
    /**
     * A set, so registering the same lambda instance twice keeps one entry. Adds and removes are
     * queued on the executor rather than applied in the caller's thread.
     */
    private val levelListeners = HashSet<(Level) -> Unit>()
    internal val fragmentRef = WeakReference(widgetFragment)
    /**
     * Captured once at construction, so it keeps pointing at the map view that existed then, or at
     * null.
     */
    private val mapViewRef = WeakReference<MapView?>(widgetFragment?.mapFragment?.mapView)

    /**
     * Read-only views of the backing fields below; these are written only by showLevel, showSite,
     * setCurrentSite and setCurrentBuilding.
     */
    val currentLevel get() = this.currentLevel_
    val currentSite get() = this.currentSite_
    val currentBuilding get() = this.currentBuilding_

    private var currentLevel_: Level? = null
    private var currentSite_: Site? = null
    private var currentBuilding_: Building? = null
    /**
     * Keyed by site.internalIdentifier. Set to true when data management starts for the current
     * site with content ready, and reset to false when all data for that site completes.
     */
    private val siteReadyStates = mutableMapOf<Int, Boolean>()

    /**
     * Re-read on every access from the fragment's location worker; it is null when the fragment,
     * map fragment or worker is gone.
     */
    private val currentLocation
        get() = fragmentRef.get()?.mapFragment?.locationWorker?.currentLocation

    init {
        getMinLayerZoom()
    }

    fun cancelPendingJobs() {
        executor.cancelJobs()
    }

    fun getFragmentRef() = fragmentRef

    fun addLevelListener(listener: (Level) -> Unit) {
        executor.runOnBackground {
            this.levelListeners += listener
        }
    }

    fun removeLevelListener(listener: (Level) -> Unit) {
        executor.runOnBackground {
            this.levelListeners -= listener
        }
    }

    /**
     * Notifies listeners with the first building's default level but leaves currentLevel_ and
     * currentSite_ unchanged. It then fits the site without animation, letting the user's location
     * take precedence. A site with no buildings skips the notification but is still focused.
     */
    fun focusOnSite(site: Site?, completion: ((error: String?) -> Unit)?) {
        site?.buildings?.firstOrNull()?.defaultLevel?.let { notifyLevelListeners(it) }
        focusOnSiteBounds(
            site = site,
            shouldFocusOnLevel = true,
            shouldCheckForCurrentUserLocationForFocus = true,
            animationType = PTRMapAnimationType.none,
            completion = completion
        )
    }

    /**
     * Like focusOnSite, this leaves currentBuilding_ untouched. The bounds helper always considers
     * the user's location and never animates.
     */
    fun focusOnBuilding(building: Building?, completion: ((error: String?) -> Unit)?) {
        building?.defaultLevel?.let { notifyLevelListeners(it) }
        focusOnBuildingBounds(building, completion = completion)
    }

    /**
     * A null level returns at once without invoking completion. Otherwise it fits the level's
     * building bounds with the location check turned off.
     */
    fun focusOnLevel(level: Level?, completion: ((error: String?) -> Unit)?) {
        level ?: return
        notifyLevelListeners(level)
        focusOnLevelBounds(
            level,
            true,
            false,
            PTRMapAnimationType.none,
            -1.0,
            -1.0,
            completion
        )
    }

    /**
     * The state is updated in order. The level is set first, because setCurrentBuilding passes
     * currentLevel to the level selector. The building comes next, because setCurrentSite reads
     * the building that was just set. If the level and building are already current, none of these
     * side effects run, but the focus step below still runs.
     */
    fun showLevel(
        level: Level?,
        shouldFocusOnLevel: Boolean = true,
        shouldCheckForCurrentUserLocationForFocus: Boolean = false,
        animationType: PTRMapAnimationType = PTRMapAnimationType.standard,
        minimumZoomLevel: Double = -1.0,
        maximumZoomLevel: Double = -1.0,
        shouldFocus: Boolean = true,
        completion: ((error: String?) -> Unit)? = null
    ) {
        Plog.v("Show $level\t\t with animation: ${animationType.name}")
        // Side effects (building, site, level selector, path redraw, listeners) only run when the
        // level or its building actually changes; focusing below still runs every time.
        if (currentLevel != level || currentBuilding != level?.building) {
            // Must precede setCurrentBuilding, which hands currentLevel to
            // levelSelectorWorker.updateLevels.
            this.currentLevel_ = level
            this.setCurrentBuilding(level?.building)
            // Follows the building just set. A null level gives a null building and so clears the
            // site.
            this.setCurrentSite(currentBuilding?.site)

            if (level != null) {
                updateLevelSelector(level)

                // Redraws any active path so it matches the newly selected level.
                this.fragmentRef.get()?.mapFragment?.currentPath?.let { currentPath ->
                    this.fragmentRef.get()?.mapFragment?.pathWorker?.drawPath(currentPath)
                }
                // Besides calling listeners, this also posts the level filter to the map layers.
                notifyLevelListeners(level)
            }
        }

        if (level != null) {
            if (shouldFocus) {
                this.focusOnLevelBounds(
                    level,
                    shouldFocusOnLevel,
                    shouldCheckForCurrentUserLocationForFocus,
                    animationType,
                    minimumZoomLevel,
                    maximumZoomLevel,
                    completion
                )
            } else {
                // When shouldFocus is false, it completes successfully without moving the camera.
                completion?.invoke(null)
            }
        } else {
            // A null level completes with no error, not with an error string, even though nothing
            // is focused.
            this.setCurrentBuilding(null)
            Plog.v("Will not zoom to level")
            completion?.invoke(null)
        }
    }

    /** Shows the level without animation so its tiles load. */
    fun loadTiles(level: Level, completion: ((error: String?) -> Unit)?) =
        showLevel(level, animationType = PTRMapAnimationType.none, completion = completion)

    /**
     * A building without a default level goes through showLevel(null), which clears the level,
     * building and site and completes with null.
     */
    fun loadTiles(building: Building, completion: ((error: String?) -> Unit)?) =
        showLevel(building.defaultLevel, animationType = PTRMapAnimationType.none, completion = completion)

    /**
     * Focuses on the site bounds without animation and with no location check; the current site is
     * only set once the camera callback fires.
     */
    fun loadTiles(site: Site, completion: ((error: String?) -> Unit)?) =
        showSite(site, true, false, PTRMapAnimationType.none, completion)

    /** Clears level and building and sets [site]. */
    fun selectSite(site: Site) = SiteClearCallback(this, site, null).invoke(null)

    /** Shows [level] (or clears it when null), focusing on its bounds when [shouldZoomToLevel]; [focusProvider] is unused. */
    fun focusOnLevelBounds(
        level: Level?,
        shouldZoomToLevel: Boolean = true,
        focusProvider: Any? = null,
        animationType: PTRMapAnimationType = PTRMapAnimationType.standard,
        completion: ((error: String?) -> Unit)? = null
    ) = showLevel(level, shouldZoomToLevel, animationType = animationType, completion = completion)

    /**
     * Stopping only cancels queued executor work; listeners and the current state are kept.
     */
    fun onStop() = cancelPendingJobs()

    /**
     * Sets currentLevel_ to the first building's default level directly, without updating the
     * building or the level selector. setCurrentSite runs inside the camera callback, so the site
     * changes only after focusing, whether focusing succeeded or failed. With a null site and no
     * current site, it just completes with null. With a null site while one is current,
     * focusOnSiteBounds reports "Given site is null", and the wrapper then clears the site before
     * passing that error on.
     */
    fun showSite(
        site: Site?,
        shouldFocusOnSite: Boolean,
        shouldCheckForCurrentUserLocationForFocus: Boolean,
        animationType: PTRMapAnimationType,
        completion: ((error: String?) -> Unit)?
    ) {
        Plog.v("Showing Site = $site\t\twith animation: ${animationType.name}")
        if (this.currentSite == site) {
            if (site != null) {
                // Both branches run the same steps for a non-null site. In this branch,
                // setCurrentSite inside the callback returns early because the site is unchanged.
                this.currentLevel_ = site.buildings.firstOrNull()?.defaultLevel
                this.currentLevel?.let { notifyLevelListeners(it) }
                focusOnSiteBounds(
                    site = site,
                    shouldFocusOnLevel = shouldFocusOnSite,
                    shouldCheckForCurrentUserLocationForFocus = shouldCheckForCurrentUserLocationForFocus,
                    animationType = animationType,
                    completion = { error ->
                        setCurrentSite(site)
                        completion?.invoke(error)
                    }
                )
            } else {
                Plog.v("Will not focus on site")
                completion?.invoke(null)
            }
        } else {
            this.currentLevel_ = site?.buildings?.firstOrNull()?.defaultLevel
            this.currentLevel?.let { notifyLevelListeners(it) }

            focusOnSiteBounds(
                site = site,
                shouldFocusOnLevel = shouldFocusOnSite,
                shouldCheckForCurrentUserLocationForFocus = shouldCheckForCurrentUserLocationForFocus,
                animationType = animationType,
                completion = { error ->
                    setCurrentSite(site)
                    completion?.invoke(error)
                }
            )
        }
    }

    /**
     * Only the current site with content ready counts. The notifier carries the DataManager's own
     * readiness answer, which is null when Pointr is not available.
     */
    override fun onDataManagerStartDataManagementForSite(site: Site, isContentReady: Boolean) {
        super.onDataManagerStartDataManagementForSite(site, isContentReady)
        if (site == currentSite && isContentReady) {
            this.siteReadyStates[site.internalIdentifier] = true
            val notifier = MapLoadStateNotifier(
                Pointr.getPointr()?.dataManager?.isSiteContentReady(site)
            )
            this.fragmentRef.get()?.advertise(notifier)
        }
    }

    /**
     * Ignored when no data arrived. For a site that is not current, it acts only when no site is
     * selected and this site had been marked ready. For example, if site A was marked ready and
     * the site was then cleared, a later completion for A resets its flag and advertises up to
     * date. If site B is current instead, A's completion is ignored. For the current site, it
     * always resets and advertises.
     */
    override fun onDataManagerCompleteAllForSite(
        site: Site,
        isSiteDataPartialOrStale: Boolean,
        hasAnyData: Boolean,
        errors: List<ErrorMessage>?
    ) {
        if (!hasAnyData) return

        // Wrapped in a lambda so the map is read only when the current-site check makes it
        // relevant.
        val wasSiteReady = { this.siteReadyStates[site.internalIdentifier] == true }
        if (site != this.currentSite) {
            if (currentSite == null && wasSiteReady()) {
                this.siteReadyStates[site.internalIdentifier] = false
                this.fragmentRef.get()?.let { fragment ->
                    fragment.mapDidEndLoadingTaskHandler.handle(SetSearchSiteAction(fragment, site))
                }

                this.fragmentRef.get()?.advertise(MAP_LOAD_STATE_UP_TO_DATE_ADVERTISER)
            }
            return
        }
        this.siteReadyStates[site.internalIdentifier] = false

        this.fragmentRef.get()?.let { fragment ->
            fragment.mapDidEndLoadingTaskHandler.handle(SetSearchSiteAction(fragment, site))
        }

        this.fragmentRef.get()?.advertise(MAP_LOAD_STATE_UP_TO_DATE_ADVERTISER)
    }

    /**
     * Returns early when the site is unchanged. Zoom bounds are recomputed only once the map
     * fragment has a ready handler. For a non-null site, the search is pointed at it and its data
     * load is started, which later drives the DataManager callbacks above.
     */
    fun setCurrentSite(newCurrentSite: Site?) {
        if (currentSite == newCurrentSite) return

        this.currentSite_ = newCurrentSite

        // compute zoom bounds in order to set min zoom and max zoom for specific levels
        if (fragmentRef.get()?.mapFragment?.fragmentReadyTaskHandler != null) {
            computeSiteZoomBounds(currentSite)
        }

        if (newCurrentSite != null) {
            fragmentRef.get()?.let { fragment ->
                fragment.mapDidEndLoadingTaskHandler.handle(SetSearchSiteAction(fragment, newCurrentSite))
            }

            // in order to finish loading site data
            Pointr.getPointr()?.dataManager?.loadDataForSite(newCurrentSite)
        }
    }

    /**
     * An unchanged building invokes completion with a non-null message, which callers receive in
     * the error slot. Otherwise search is updated and the level selector is rebuilt for
     * currentLevel. Completion is handed to updateLevels, so it is not invoked when the fragment,
     * map fragment or level selector worker is missing.
     */
    fun setCurrentBuilding(
        newCurrentBuilding: Building?,
        completion: ((error: String?) -> Unit)? = null
    ) {
        if (currentBuilding == newCurrentBuilding) {
            completion?.invoke("Building was already `${newCurrentBuilding?.title}")
            return
        }
        this.currentBuilding_ = newCurrentBuilding
        fragmentRef.get()?.let { fragment ->
            fragment.mapDidEndLoadingTaskHandler.handle(SearchBuildingUpdater(fragment, newCurrentBuilding))
        }
        this.fragmentRef.get()?.mapFragment?.levelSelectorWorker?.updateLevels(
            fragmentRef.get(),
            currentLevel,
            currentLocation,
            completion
        )
    }

    /**
     * Reached only after shouldAutoFocus has seen a valid currentLocation. Without a POI manager
     * or a farthest POI, it falls back to a plain move to the location. If either the user or the
     * POI lacks a geo point, it moves without a bearing. Otherwise it animates with a bearing
     * pointing from the user towards the farthest POI.
     */
    private fun focusOnCurrentLocation(completion: ((error: String?) -> Unit)?) {
        val poiManager = Pointr.getPointr()?.poiManager
        if (poiManager != null) {
            val farthestPoi = poiManager.getFarthestPoi(currentLocation!!)
            if (farthestPoi != null) {
                val userPoint = currentLocation!!.geoPoint
                if (userPoint == null) {
                    Plog.v("Focusing to location")
                    CameraController.moveToLocation(
                        currentLocation!!.lat,
                        currentLocation!!.lon,
                        true
                    ) { completion?.invoke(it) }
                    return
                }
                val clearPoint = farthestPoi.location.geoPoint
                if (clearPoint == null) {
                    Plog.v("Poi location does not have a valid geopoint. Focusing to location")
                    CameraController.moveToLocation(
                        currentLocation!!.lat,
                        currentLocation!!.lon,
                        true
                    ) { completion?.invoke(it) }
                    return
                }
                // Bearing from the user towards the farthest poi
                zoomToUserLocationWithOrientation(
                    bearing = Math.toDegrees(
                        Utils.computeDistanceAndBearing(userPoint, clearPoint).initialBearing
                    ),
                    rotateToOrientation = (
                            fragmentRef.get()?.trackingModeEventsHandler?.prevTrackingMode
                                .let {
                                    (it == MapTrackingMode.NO_TRACKING
                                            || it == MapTrackingMode.NOT_AVAILABLE
                                            || it == null)
                                }
                            ) && (
                            fragmentRef.get()?.trackingModeEventsHandler?.currentTrackingMode
                                .let {
                                    (it == MapTrackingMode.LOCATION_TRACKING
                                            || it == MapTrackingMode.LOCATION_TRACKING_WITH_ROTATION
                                            || it == MapTrackingMode.OUTDOOR_PATH_TRACKING
                                            || it == MapTrackingMode.PATH_TRACKING)

                                }
                            ),
                    completion = completion
                )
                return
            }
        }
        zoomToUserLocation(completion)
    }

    /**
     * Moves without a bearing; currentLocation must be non-null here.
     */
    private fun zoomToUserLocation(completion: ((error: String?) -> Unit)?) {
        Plog.v("Focusing to location only")
        CameraController.moveToLocation(
            currentLocation!!.lat,
            currentLocation!!.lon,
            true
        ) { completion?.invoke(it) }
    }

    /**
     * The bearing is in degrees, as converted by the caller.
     */
    private fun zoomToUserLocationWithOrientation(
        bearing: Double,
        rotateToOrientation: Boolean,
        completion: ((error: String?) -> Unit)?
    ) {
        Plog.v("Focusing to location with orientation")
        CameraController.animateToLocationWithBearing(
            currentLocation!!.lat,
            currentLocation!!.lon,
            bearing,
            rotateToOrientation
        ) { completion?.invoke(it) }
    }

    /**
     * hasNewValidLocation is true when the previous location was geo-valid but not valid and the
     * current one is valid, meaning the position has just become fully valid. All the other
     * conditions must hold as well. A missing tracking worker passes the tracking check, because
     * only an explicit false blocks it. For example, with sel 2, a user on a level of building X
     * while currentBuilding is X satisfies the last clause.
     */
    private fun shouldAutoFocus(shouldCheckForCurrentUserLocationForFocus: Boolean, sel: Int): Boolean {
        val hasNewValidLocation = this.fragmentRef.get()?.mapFragment?.locationWorker?.previousLocation?.let { it.isGeoValid() && !it.isValid() && currentLocation?.isValid() == true } == true

        // sel: 1 compares the site, 2 the building, anything else the level of the current location
        return currentLocation?.isValid() == true
                && this.fragmentRef.get()?.widgetConfig?.shouldFocusOnFirstUserLocation == true
                && this.fragmentRef.get()?.searchFragment?.layoutState == PTRSearchLayoutState.Base
                && this.fragmentRef.get()?.mapFragment?.highlightedPoi == null
                && (
                    shouldCheckForCurrentUserLocationForFocus
                    || hasNewValidLocation
                )
                && this.fragmentRef.get()?.mapFragment?.trackingModeWorker?.isTrackingActive() != false
                && when (sel) {
                    1 -> currentLocation?.level?.building?.site == currentSite
                    2 -> currentLocation?.level?.building == currentBuilding
                    else -> currentLocation?.level == currentLevel
                }
    }

    /**
     * The map-layer update is posted to the UI thread, while listeners run synchronously on the
     * caller's thread, so listeners may run before the layers change.
     */
    private fun notifyLevelListeners(level: Level) {
        executor.runOnUiThread {
            runLevelUpdateOnMap(level)
        }

        this.levelListeners.forEach { closure ->
            closure.invoke(level)
        }
    }

    /**
     * The checks run in a fixed order. A null site is an error. Auto-focus comes next and takes
     * precedence even when shouldFocusOnLevel is false. A missing bounding box is an error.
     * shouldFocusOnLevel false completes with null without moving. Only after all of these is the
     * site box fitted.
     */
    private fun focusOnSiteBounds(
        site: Site?,
        shouldFocusOnLevel: Boolean,
        shouldCheckForCurrentUserLocationForFocus: Boolean,
        animationType: PTRMapAnimationType,
        completion: ((error: String?) -> Unit)? = null
    ) {
        if (site == null) {
            Plog.w("Cannot focus on null site")
            completion?.invoke("Given site is null")
            return
        }

        if (shouldAutoFocus(shouldCheckForCurrentUserLocationForFocus, 1)) {
            focusOnCurrentLocation(completion)
            return
        }

        val envelope = site.boundingBox
        if (envelope == null) {
            Plog.w("Could not get bounding box for site: ${site.title} - will not focus.")
            completion?.invoke("Could not get bounding box")
            return
        }

        if (!shouldFocusOnLevel) {
            Plog.v("No need to focus on level")
            completion?.invoke(null)
            return
        }

        // A null completion is replaced by the no-op callback, because fitBounds takes a non-null
        // lambda.
        CameraController.fitBounds(
            envelope,
            animationType,
            -1.0,
            -1.0,
            completion ?: NO_OP_STRING_LAMBDA_D
        )
    }

    /**
     * The location check is always on and the animation is always none. This gives focusOnBuilding
     * a fixed behaviour no matter how it is called.
     */
    private fun focusOnBuildingBounds(
        building: Building?,
        completion: ((error: String?) -> Unit)? = null
    ) {
        if (building == null) {
            Plog.w("Cannot focus on null building")
            completion?.invoke("Given building is null")
            return
        }

        val animationType = PTRMapAnimationType.none
        if (shouldAutoFocus(true, 2)) {
            focusOnCurrentLocation(completion)
            return
        } else {
            CameraController.fitBounds(
                building.boundingBox,
                animationType,
                -1.0,
                -1.0,
                completion ?: NO_OP_STRING_LAMBDA_D
            )
            return
        }
    }

    /**
     * The level is fitted using its building's bounding box, since levels contribute no box of
     * their own here. The auto-focus check compares the user's level with currentLevel.
     */
    private fun focusOnLevelBounds(
        level: Level,
        shouldFocusOnLevel: Boolean,
        shouldCheckForUserLocation: Boolean,
        animationType: PTRMapAnimationType,
        minimumZoomLevel: Double,
        maximumZoomLevel: Double,
        completion: ((error: String?) -> Unit)? = null
    ) {
        if (shouldAutoFocus(shouldCheckForUserLocation, 3)) {
            focusOnCurrentLocation(completion)
            return
        }
        val envelope: BoundingBox? = level.building?.boundingBox
        if (envelope == null) {
            Plog.w("Could not get bounding box for level: $level - will not focus.")
            completion?.invoke("Could not get bounding box")
            return
        } else if (shouldFocusOnLevel == true) {
            CameraController.fitBounds(
                envelope,
                animationType,
                minimumZoomLevel,
                maximumZoomLevel,
                completion ?: NO_OP_STRING_LAMBDA_D
            )
            return
        }
        Plog.v("No need to focus on level")
        completion?.invoke(null)
    }

    /**
     * Inside run, this is the fragment, so the building and level passed to LevelListBuilder are
     * the fragment's own properties, not the controller's. If the binding is gone, the UI update
     * is skipped.
     */
    private fun updateLevelSelector(level: Level) {
        fragmentRef.get()?.run {
            executor.runOnUiThread {
                val isCurrentUserLevel = mapFragment?.locationWorker?.currentLocation?.level == level
                val selectedViewModel = LevelViewModel(level, isCurrentUserLevel, true)
                val binding = this.mapWidgetBinding ?: return@runOnUiThread
                binding.levelSelectorView.setSelectedLevelModel(selectedViewModel)

                if (this.mapFragment?.levelSelectorWorker != null) {
                    LevelListBuilder.buildLevelViewModels(
                        this.building,
                        this.level,
                        this@MapFocusController.currentLocation
                    )?.let { levelViewModels ->
                        binding.levelSelectorView.updateLevelsList(
                            levelViewModels
                        )
                    }
                }
            }
        }
    }

    /**
     * Outline layers get Expression.all() with no conditions, which matches every feature, so
     * outlines stay visible on every level. These checks come before isPTRLayer, so outline layers
     * are never level-filtered even if they are PTR layers.
     */
    private fun runLevelUpdateOnMap(level: Level) {
        mapViewRef.get()?.getMapAsync { mapboxMap ->

            fun applyLevelToLayers() {
                mapboxMap.style?.layers?.forEach { layer ->
                    when {
                        layer.id.contains("building-outline") -> {
                            when (layer) {
                                is FillExtrusionLayer -> layer.setFilter(Expression.all())
                                is FillLayer -> layer.setFilter(Expression.all())
                                is SymbolLayer -> layer.setFilter(Expression.all())
                            }
                        }
                        layer.id.contains("site-outline") -> {
                            when (layer) {
                                is FillExtrusionLayer -> layer.setFilter(Expression.all())
                                is FillLayer -> layer.setFilter(Expression.all())
                                is SymbolLayer -> layer.setFilter(Expression.all())
                            }
                        }
                        layer.isPTRLayer -> layer.updateLevel(level)
                    }
                }
            }
            applyLevelToLayers()
        }

    }

    /**
     * Re-posts itself to the UI thread when called from elsewhere, since it touches the map style.
     * The lowest building zoom is the minimum over all buildings. A site with no buildings passes
     * Double.MAX_VALUE, which makes arrangeZoomLevels return early at its outline max-zoom check.
     */
    fun computeSiteZoomBounds(site: Site?) {
        if (!PointrExecutor.isUiThread()) {
            this.executor.runOnUiThread {
                computeSiteZoomBounds(site)
            }
            return
        }
        site ?: return
        var lowestZoomLevel = Double.MAX_VALUE
        val siteZoomLevel = this.siteBuildingGeometryManager.zoomForSite(site)

        site.buildings.forEach { building ->
            lowestZoomLevel = kotlin.math.min(this.siteBuildingGeometryManager.zoomForBuilding(building), lowestZoomLevel)
        }
        arrangeZoomLevels(siteZoomLevel, lowestZoomLevel)
    }

    /**
     * Returns the smallest positive minZoom among PTR layers, leaving out outline layers and Fill
     * and FillExtrusion layers. For example, symbol layers with minZoom 17 and 18 give 17. It
     * returns Float.MAX_VALUE when no layer qualifies, and 0 with a warning when there is no
     * style.
     */
    private fun getMinLayerZoom(): Float {
        return this.fragmentRef.get()?.mapFragment?.mapBoxMap?.get()?.style?.let { style ->
            var result = Float.MAX_VALUE
            style.layers.mapNotNull {
                if (!it.isPTRLayer || it.minZoom <= 0f || it.id.contains("building-outline") || it.id.contains("site-outline")) return@mapNotNull null
                when (it) {
                    is FillLayer -> null
                    is FillExtrusionLayer -> null
                    else -> it
                }
            }.forEach {
                result = kotlin.math.min(result, it.minZoom.toFloat())
            }
            result
        } ?: 0f.also {
            Plog.w("style is null")
        }
    }

    /**
     * A null POI gives null rather than a model.
     */
    fun getPoiDetails(poi: Poi?): PoiDetailsModel? {
        if (poi == null) return null
        val distance = getPoiDistance(poi)
        return PoiDetailsModel(poi, distance, true)
    }

    /**
     * Worked example: a site zoom of 15 and a building zoom of 17 give siteMax 14.9 and
     * buildingMax 16.9. A minLayerZoom of 18 makes diffToZero 1.1, so a PTR layer spanning 18 to
     * 22 becomes 16.9 to 20.9. Outline layers start at 0 and end at their max. After one run, the
     * building outline's maxZoom is 16.9, which is below 17, so repeating the call with the same
     * value returns early and does not shift the layers a second time.
     */
    fun arrangeZoomLevels(siteZoomLevel: Double, buildingZoomLevel: Double) {
        val style = this.fragmentRef.get()?.mapFragment?.mapBoxMap?.get()?.style
        if (style == null) {
            Plog.w("Style is null. Cannot arrange zoom levels!")
            return
        }
        val buildingOutlineLayer = this.fragmentRef.get()?.mapFragment?.mapBoxMap?.get()?.style?.getLayer("fill_building-outline_ptr")
        if (buildingOutlineLayer == null) {
            Plog.w("Building outline layer `fill_building-outline_ptr` does not exist in the style. Cannot arrange zoom levels!")
            return
        }
        if (buildingOutlineLayer.maxZoom < buildingZoomLevel) {
            Plog.i("Building outline layer's maximum zoom level `${buildingOutlineLayer.maxZoom}` is already less than calculated value `$buildingZoomLevel`. No need to rearrange zoom levels.")
            return
        }
        // Falls back to Float.MAX_VALUE when the style has no PTR layer left after filtering,
        // in which case diffToZero is 0 and PTR layers are not shifted.
        val minLayerZoom = this.getMinLayerZoom()
        // Defaults to true when configuration is unavailable. It only ever lowers the map
        // fragment's minimum zoom to siteMaxZoom and never raises it.
        val enableDynamicMinimumZoomLevel = Pointr.getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.enableDynamicMinimumZoomLevel ?: true
        val buildingMaxZoom = buildingZoomLevel.toFloat() - 0.1f
        val siteMaxZoom = siteZoomLevel.toFloat() - 0.1f
        if (enableDynamicMinimumZoomLevel) {
            this.fragmentRef.get()?.mapFragment?.let { mapFragmentRef ->
                if (mapFragmentRef.minimumZoomLevel > siteMaxZoom.toDouble()) {
                    mapFragmentRef.minimumZoomLevel = siteMaxZoom.toDouble()
                }
            }
        }
        // The difference can be negative. For example, a minLayerZoom of 16 against a buildingMax
        // of 16.9 gives -0.9, which raises PTR layer zooms by 0.9.
        val diffToZero = if (minLayerZoom == Float.MAX_VALUE) 0f else minLayerZoom - buildingMaxZoom
        style.layers.forEach { layer ->
            when {
                layer.id.contains("site-outline") -> {
                    layer.minZoom = 0f
                    layer.setMaxZoom(siteMaxZoom)
                }
                layer.id.contains("building-outline") -> {
                    layer.minZoom = 0f
                    layer.setMaxZoom(buildingMaxZoom)
                }
                layer.isPTRLayer -> {
                    // Layers whose max zoom is already 24 or more are left as they are.
                    if (layer.maxZoom < 24f) {
                        layer.setMaxZoom(kotlin.math.min(layer.maxZoom.toFloat() - diffToZero, 24f)) // shift max zoom by the difference, capped at 24
                    }
                    if (layer.minZoom > 0f) {
                        layer.minZoom = kotlin.math.max(layer.minZoom.toFloat() - diffToZero, 0f) // shift min zoom by the difference, not below 0
                    }
                }
                // These building layers are matched by exact id and are shown only up to the
                // building max zoom, the same as the building outline.
                layer.id == "buildings"
                    || layer.id == "buildings-3D"
                    || layer.id == "meta-buildings" -> {
                    layer.minZoom = 0f
                    layer.setMaxZoom(buildingMaxZoom)
                }
            }
        }
    }

    /**
     * A location counts when it is fully valid, or geo-valid and tied to a site. Otherwise the
     * result is 0, and it is also 0 when Pointr, the path manager or the distance is missing. A
     * returned distance is truncated toward zero by toInt.
     */
    fun getPoiDistance(poi: Poi): Int {
        val loc = this.currentLocation
        val locValid = loc != null && (loc.isValid() || (loc.isGeoValid() && loc.site != null))
        return if (locValid)  {
            Pointr.getPointr()?.pathManager?.getApproximateDistance(loc!!, poi)?.toInt() ?: 0
        } else 0
    }
}
