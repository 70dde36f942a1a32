package com.brabevel

import android.graphics.Color
import com.google.gson.JsonObject
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.style.layers.Property
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.brabevel.core.management.Pointr
import com.brabevel.core.map.models.MapTrackingMode
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.model.LiveDirection
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.pathfinding.model.PathDirection
import com.brabevel.core.pathfinding.model.PathDirectionType
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.pathfinding.session.PathSessionListener
import com.brabevel.core.pathfinding.session.PathSessionState
import com.brabevel.core.positioning.model.LocationAware
import com.brabevel.core.util.PointrExecutor
import com.brabevel.core.util.internal.orElse
import java.lang.ref.WeakReference

/**
 * Controls the drawing of path on map based on the [PathSession] provided.
 *
 * [PathOverlayController] will listen to session events and:
 *  - draw path
 *  - show or hide inter-building portals on the route
 *  - pass results to [PTRListener] objects which are assigned to map
 *
 * @property destination [LocationAware] - aware of a location or position
 */
class PathOverlayController(mapWidget: PTRMapWidgetFragment) : PathSessionListener {

    /********************************************************
     * Properties
     ********************************************************/

    /**
     * Current session that was provided live events will be emitted
     */
    private var session: PathSession? = null

    /**
     * Current session that was provided live events will be emitted
     *
     * @return [PathSession?] current session
     */
    fun getSession(): PathSession? {
        return session
    }

    /**
     * Destination where the path should lead to
     */
    var destination: LocationAware? = null
        private set

    /**
     * Executor used to run the path drawing on the UI thread
     */
    private val executor = PointrExecutor(PathOverlayController::class.java.toString())

    /**
     * If path finding is enabled or not
     */
    private var pathFindingEnabled: Boolean = true

    /**
     * Weak reference to the map widget this controller draws on.
     */
    private val mapWidgetRef: WeakReference<PTRMapWidgetFragment> = WeakReference(mapWidget)

    /**
     * Directions for the portal that points to the next building.
     */
    private var portalDirection: PathDirection? = null

    /********************************************************
     * Public methods
     ********************************************************/

    fun setSession(session: PathSession?) {
        // While disabled, every call is ignored, including a null that would otherwise clear the
        // drawn path; the previous session keeps its listener.
        if (!pathFindingEnabled) {
            Plog.v("PathFinding is disabled. Won't take any action")
            return
        }

        // Advertise Pathfinding Notification, if it is with-in a session
        if (session != null) {
            mapWidgetRef.get()?.advertise(PathfindingWidgetNotifier)
        }

        // The old session is aborted and detached before the new one is stored, so its late events
        // cannot reach this controller after the swap.
        this.session?.let {
            it.abort()
            it.removeListener(this)
        }

        session?.let {
            mapWidgetRef.get()?.advertise(PathSessionInitNotifier(it))

            // A portal marker from the previous route would otherwise stay on the map until the
            // new path's first update replaces it.
            mapWidgetRef.get()?.mapFragment?.hideInterBuildingPortal(portalDirection)
            portalDirection = null

            it.addListener(this)
            this.destination = it.destination

        }.orElse {
            // if session is null, clear all customizations on map
            executor.runOnUiThread {
                // A null path hides the path layer and removes any portal marker, leaving the map
                // without route drawing.
                dispatchPathUpdate(this, null)
            }
        }

        this.session = session
    }

    /**
     * Clear already set destination
     */
    fun clearDestination() {
        destination = null
    }

    /**
     * Re-enable pathfinding.
     */
    fun enablePathFinding() {
        pathFindingEnabled = true
    }

    /********************************************************
     * PathSessionListener
     ********************************************************/

    /**
     * Method is triggered when new live direction is calculated.
     *
     * @param pathSession [PathSession] - instance of a class with which event is triggered
     * @param liveDirection [LiveDirection] - new live directions
     */
    override fun onPathSessionCalculatedLiveDirection(pathSession: PathSession, liveDirection: LiveDirection) {
        super.onPathSessionCalculatedLiveDirection(pathSession, liveDirection)
        mapWidgetRef.get()?.advertise(LiveDirectionDispatcher(pathSession, liveDirection))
    }

    /**
     * Method is triggered when new path is calculated
     *
     * @param pathSession [PathSession] - instance of a class with which event is triggered
     * @param calculatedPath [Path] - new path
     */
    override fun onPathSessionCalculatedPath(pathSession: PathSession, calculatedPath: Path) {
        super.onPathSessionCalculatedPath(pathSession, calculatedPath)
        mapWidgetRef.get()?.advertise(PathSessionDispatcher(pathSession, calculatedPath))
    }

    /**
     * Method is triggered when [PathSession]'s state is updated
     *
     * @param pathSession [PathSession] - instance of a class with which event is triggered
     * @param sessionState [PathSessionState] - new state
     */
    override fun onPathSessionUpdatedState(pathSession: PathSession, sessionState: PathSessionState) {

        // Arrived and Aborted are treated as terminal: the listener is removed, so later events
        // from this session are not dispatched to the map.
        if (sessionState == PathSessionState.Arrived || sessionState == PathSessionState.Aborted) {
            pathSession.removeListener(this)

            mapWidgetRef.get()?.mapFragment?.hideInterBuildingPortal(portalDirection)
            portalDirection = null
        }

        super.onPathSessionUpdatedState(pathSession, sessionState)
        mapWidgetRef.get()?.advertise(PathStateDispatcher(pathSession, sessionState))
    }

    private fun updatePathLayer(path: Path?) {
        mapWidgetRef.get()?.mapFragment?.mapView?.getMapAsync { mapBoxMap ->
            drawPathLayer(path, this@PathOverlayController, mapBoxMap)
        }
    }

    fun drawPath(path: Path?) {
        // Indoor-valid sources take priority; a source that is only geo-valid gets outdoor
        // tracking; a null path or source leaves the tracking modes unchanged.
        if (path?.source?.location?.let { it.isValid() } == true) {
            mapWidgetRef.get()?.mapFragment?.trackingModeWorker?.enabledModes = listOf(MapTrackingMode.PATH_TRACKING)
        } else if (path?.source?.location?.let { it.isGeoValid() } == true) {
            mapWidgetRef.get()?.mapFragment?.trackingModeWorker?.enabledModes = listOf(MapTrackingMode.OUTDOOR_PATH_TRACKING)
        }

        // Map and portal updates must happen on the UI thread; off-thread callers are re-posted
        // through the executor instead of drawing directly.
        if (PointrExecutor.isUiThread()) {
            updatePathLayer(path)
            updatePortals(path)
        } else {
            executor.runOnUiThread {
                dispatchPathUpdate(this, path)
            }
        }
    }

    fun cancelJobs() {
        executor.cancelJobs()
    }

    internal fun updatePortals(path: Path?) {
        if (path == null) {
            // If the new path is null, there's no need to check for inter-building portal
            mapWidgetRef.get()?.mapFragment?.hideInterBuildingPortal(portalDirection)
            portalDirection = null

            Plog.i("No need to check for building portals since path is null")

            return
        }

        var portal: PathDirection? = null

        // Only the first EnterBuilding or ExitBuilding direction is shown; any later portals on
        // the same route are ignored.
        for (pathDirection in path.directions) {
            if (pathDirection.directionType == PathDirectionType.EnterBuilding || pathDirection.directionType == PathDirectionType.ExitBuilding) {
                portal = pathDirection
                break
            }
        }

        if (portal == null) {
            Plog.i("No inter-building portal on the route, no need to add portal image")

            portalDirection?.let {
                mapWidgetRef.get()?.mapFragment?.hideInterBuildingPortal(it)
            }
            portalDirection = null

        } else if (portal.location != portalDirection?.location) {
            mapWidgetRef.get()?.mapFragment?.showInterBuildingPortal(portal)

            portalDirection = portal
        }
    }

    /********************************************************
     * Companion object
     ********************************************************/

    companion object {

        /**
         * Both updates run together so the line and the portal marker always reflect the same
         * path.
         */
        private fun dispatchPathUpdate(controller: PathOverlayController, path: Path?) {
            controller.updatePathLayer(path)
            controller.updatePortals(path)
        }

        private fun drawPathLayer(path: Path?, controller: PathOverlayController, mapBoxMap: MapboxMap) {
            // Get style. If not present exit block
            val style = mapBoxMap.style ?: return

            // Get path layer
            val pathLayer = style.getLayer("path_default_ptr") ?: return

            // If path is cleared, hide layer
            if (path == null) {
                // Each early exit hides the layer rather than leaving a stale route from an
                // earlier path visible.
                pathLayer.setProperties(PropertyFactory.visibility("none"))
                return
            }

            // Get source. Block if not exist.
            val source = style.getSourceAs<GeoJsonSource>("source_path_ptr")
            if (source == null) {
                pathLayer.setProperties(PropertyFactory.visibility("none"))
                return
            }

            // Get map level. Block if not exist
            val level = controller.mapWidgetRef.get()?.mapFragment?.level
            if (level == null) {
                pathLayer.setProperties(PropertyFactory.visibility("none"))
                return
            }

            // Without a configuration the layer keeps whatever width and color it already had.
            Pointr.getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.apply {

                // Set path default width and color based on configuration
                try {

                    pathLayer.run {
                        setProperties(PropertyFactory.lineWidth(pathWidth))
                        // Color.parseColor throws IllegalArgumentException on an unparseable
                        // string; the catch keeps drawing going with the previous color, though
                        // the width may already be applied.
                        setProperties(PropertyFactory.lineColor(Color.parseColor(pathColor)))
                    }

                } catch (ex: Exception) {
                    Plog.w("invalid hex provided for path color")
                }

            }

            // Initialize list of path coordinates
            val pathCoordinates = mutableListOf<Point>()

            // Go through nodes in a loop. Path can have nodes from different levels too so iterate through
            // them and add only coordinates that pass level correctness checks
            for (node in path.nodes) {

                // If node location is of the same level as current location, add it to the path
                val isSameLevel = node.location.level == level

                // If node location is on the building portal, add it since outdoor path will start/end on it
                val isBuildingPortal = !node.location.isValid() && node.location.site == level.building?.site

                // Nodes off the current level are skipped until the first match; after that, the
                // first off-level node ends the line, so only the first contiguous run on this
                // level is drawn. For example, levels 0,1,1,2,1 viewed on level 1 draw nodes two
                // and three only.
                if (isSameLevel || isBuildingPortal) {
                    pathCoordinates.add(Point.fromLngLat(node.location.lon, node.location.lat))
                } else {
                    // If there is already coordinates add, it means full level path was calculated. Skip rest of the nodes
                    if (pathCoordinates.size > 0) {
                        break
                    }
                }
            }

            // If path is empty, no need to draw layer
            if (pathCoordinates.isEmpty()) {
                pathLayer.setProperties(PropertyFactory.visibility("none"))
                return
            }

            // Create meta object
            val metaObject = JsonObject().apply {

                // Add level index
                addProperty("lvl", level.index)

                // Add building id
                addProperty("bid", level.building?.internalIdentifier)

                // Add site id
                addProperty("sid", level.building?.site?.internalIdentifier)
            }

            // Extract json and update source
            val featureCollection = FeatureCollection.fromFeature(
                Feature.fromGeometry(
                    LineString.fromLngLats(pathCoordinates),
                    metaObject
                )
            )
            // The lvl, bid and sid properties tag the line with the level it was built for, on the
            // single feature replacing the source's previous contents.
            source.setGeoJson(featureCollection)

            // Visibility is set only when it is not already visible, avoiding a redundant property
            // update on every path refresh.
            if (pathLayer.visibility.value == Property.VISIBLE) {
                return
            }
            pathLayer.setProperties(PropertyFactory.visibility("visible"))
        }
    }
}
