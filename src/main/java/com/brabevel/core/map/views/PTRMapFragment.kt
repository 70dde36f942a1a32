/*
 * Hosts the map view in a fragment and runs its setup: once configuration supplies both a style
 * URL and a tile base URL, the map is fetched asynchronously and configured. After the style
 * loads, the custom sources, worker objects and gesture listeners are created. Most public calls
 * are queued on fragmentReadyTaskHandler or the widget's mapDidEndLoadingTaskHandler and then
 * posted to the UI thread, so callers may use them before the map has rendered. Gesture callbacks
 * decide when location tracking is kept, restored or stopped, and they log interactions. Delayed
 * tasks report URL and tile timeouts, and onDestroyView and onDestroy undo the registrations and
 * drop the workers.
 */
package com.brabevel.core.map.views

import android.content.Context
import android.graphics.PointF
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.android.gestures.RotateGestureDetector
import com.mapbox.android.gestures.StandardScaleGestureDetector
import com.mapbox.mapboxsdk.Mapbox
import com.mapbox.mapboxsdk.WellKnownTileServer
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.log.Logger
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.net.ConnectivityReceiver
import com.mapbox.mapboxsdk.plugins.localization.LocalizationPlugin
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.mapbox.mapboxsdk.style.sources.VectorSource
import com.brabevel.PointrMarkerViewManager as AnnotationWorker
import com.brabevel.ArControllerListener as ArWorker
import com.brabevel.MapFeatureLayers as CustomDrawingsWorker
import com.brabevel.LevelListBuilder as LevelSelectorWorker
import com.brabevel.LocationWorker
import com.brabevel.MapFocusController as MapDataWorker
import com.brabevel.MapWidgetEventDispatcher as MapEventsWorker
import com.brabevel.MapFragmentBinding
import com.brabevel.PTRMapViewLoader
import com.brabevel.PathOverlayController as PathWorker
import com.brabevel.PoiMapLayerController as PoiWorker
import com.brabevel.PoiDirectionsRequester as RouteWorker
import com.brabevel.SiteBuildingGeometryManager
import com.brabevel.VisibleFocusResolver as SiteDetectionWorker
import com.brabevel.MapTrackingController as TrackingModeWorker
import com.brabevel.core.analytics.addMapInteractionEvent
import com.brabevel.core.augmentedreality.ARHelper
import com.brabevel.core.geojson.Feature
import com.brabevel.core.geometry.GeoPoint
import com.brabevel.core.management.ConfigurationManager
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.UserManager
import com.brabevel.core.management.UserSession
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.helpers.PTRHashMap
import com.brabevel.core.map.helpers.PendingTasksHandler
import com.brabevel.core.map.helpers.debugTools.DebugTools
import com.brabevel.core.map.helpers.extensions.setPTRMapLanguage
import com.brabevel.core.map.managers.PTRBlueDotManager
import com.brabevel.core.map.models.MapTrackingMode
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRMapLayer
import com.brabevel.core.map.models.PTRMapMarker
import com.brabevel.core.map.models.PTRMapViewAnnotationLayer
import com.brabevel.core.map.models.PTRMapViewBounds
import com.brabevel.core.map.models.PTRMapViewMarker
import com.brabevel.core.map.models.PoiDisplayState
import com.brabevel.core.map.models.messageId
import com.brabevel.core.map.views.helper_views.PTRFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.pathfinding.model.PathDirection
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.positioning.model.Location
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.core.util.PointrExecutor
import com.brabevel.core.util.ResistanceRecyclerView
import java.lang.ref.WeakReference
import java.text.NumberFormat
import java.util.Locale
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs
import kotlin.math.hypot
import kotlin.random.Random

/**
 * The configuration callback reloads the map whenever both URLs are present. The user manager
 * callbacks re-localize labels on the UI thread when the preferred language changes, and ignore
 * session updates.
 */
class PTRMapFragment : PTRFragment(), ConfigurationManager.Listener, UserManager.Listener {
    /**
     * Inflated in onCreateView and cleared at the end of onDestroyView. The setter is private, so
     * only this class replaces it.
     */
    internal var mapFragmentBinding: MapFragmentBinding? = null
        private set

    /**
     * Taken from the binding in onCreateView and forwarded every lifecycle callback. It is
     * destroyed and nulled in onDestroy, so every use goes through a null-safe call.
     */
    internal var mapView: MapView? = null

    /**
     * Assigned only in onStyleLoaded. Until the style arrives, the camera getters return null or a
     * configured default, and the zoom setters do nothing.
     */
    internal var mapBoxMap: WeakReference<MapboxMap>? = null

    /**
     * Held weakly and read through get() on every use. The loading-task handler and the tracking
     * handler reached through it gate several of the public calls below.
     */
    internal var mapWidget: WeakReference<PTRMapWidgetFragment>? = null

    /**
     * Exists only while the joystick flag is on. It is created after the widget finishes loading,
     * and it is discarded when the flag turns off or the fragment is destroyed.
     */
    internal var debugTools: DebugTools? = null

    /**
     * Schedules the UI-thread and background work, including the timeout tasks. onDestroyView
     * cancels all of its jobs.
     */
    internal val executor = PointrExecutor(PTRMapFragment::class.java.toString())

    // Operations waiting for the map to be fully rendered
    internal val fragmentReadyTaskHandler: PendingTasksHandler = PendingTasksHandler()

    // Workers
    internal var mapDataWorker: MapDataWorker? = null

    internal var poiWorker: PoiWorker? = null

    internal var pathWorker: PathWorker? = null

    internal var mapEventsWorker: MapEventsWorker? = null

    internal var locationWorker: LocationWorker? = null

    internal var trackingModeWorker: TrackingModeWorker? = null

    internal var arWorker: ArWorker? = null

    internal var customDrawingsWorker: CustomDrawingsWorker? = null

    /**
     * A new instance is created on each style load and passed to both the data worker and the site
     * detection worker, so both work from the same geometry.
     */
    internal var siteBuildingGeometryManager: SiteBuildingGeometryManager? = null

    /**
     * Built in onStyleLoaded from the shared geometry manager. invokeSiteDetection uses it after
     * the camera goes idle and when queued operations are released.
     */
    private var siteDetectionWorker: SiteDetectionWorker? = null

    /**
     * Created in onStyleLoaded, but given the map view only when the map first renders fully. It
     * is destroyed in onDestroyView and nulled in onDestroy.
     */
    internal var annotationWorker: AnnotationWorker? = null

    internal var routeWorker: RouteWorker? = null

    internal var levelSelectorWorker: LevelSelectorWorker? = null

    // Annotations
    internal val annotations: PTRHashMap<String, PTRMapViewMarker> = PTRHashMap()

    // Location Marker
    internal var marker: PTRMapMarker? = null

    /**
     * Set for the whole pinch in onScaleBegin and reset only by the next onMoveBegin. This lets
     * onMove ignore drags that accompany a zoom gesture.
     */
    private var isScaling: Boolean = false

    /**
     * Kept as one stored lambda so that onDestroy can pass the same instance to
     * removeLevelListener. A freshly written lambda would not match the registered one.
     */
    private val mapSelectionChangeListener: (Level) -> Unit = { level ->
        onSelectionChange(level)
    }

    var isJoystickEnabled: Boolean = false
        set(value) {
            // The setter acts only when the value changes, so enabling twice never builds a second
            // DebugTools instance.
            if (value != field) {
                if (value) {
                    // Enabling waits for the widget's loading handler, because DebugTools needs
                    // both the map view and the data worker.
                    mapWidget?.get()?.mapDidEndLoadingTaskHandler?.handle {
                        mapView?.let {
                            // mapDataWorker must already be set when this block runs, otherwise
                            // the non-null assertion throws.
                            debugTools = DebugTools(it, mapDataWorker!!)
                        }
                        debugTools?.enablePinJoystick(true)
                    }
                } else {
                    // Disabling takes effect immediately, without waiting for any handler.
                    debugTools?.enablePinJoystick(false)
                    debugTools = null
                }
                field = value
            }
        }

    var filteredPoiSet: List<String>? = null
        set(value) {
            field = value
            // Every assignment reapplies the filter, even when the list is unchanged.
            // onSelectionChange also reapplies it on each level change.
            filterPois(value)
        }

    /**
     * Written by the frame listener only while no camera move is in progress.
     * waitUntilFramesAreFullyRendered reads it to complete at once.
     */
    var areAllFramesFullyRendered: Boolean = false

    private var customDefaultLocationZoomLevel: Double? = null

    /**
     * Resolution order: the value set through this property, then the configured default location
     * zoom, then 19.0. For example, with nothing set and no configuration, the getter returns
     * 19.0.
     */
    var defaultLocationZoomLevel: Double
        get() = customDefaultLocationZoomLevel
            ?: Pointr.getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.defaultLocationZoomLevel?.toDouble()
            ?: 19.0
        set(value) {
            // Once set, the custom value wins over configuration for the rest of the fragment's
            // life. Nothing here resets it to null.
            customDefaultLocationZoomLevel = value
        }

    /**
     * Replaced on every waitUntilFramesAreFullyRendered call after the previous task is cancelled,
     * so at most one tile-render timeout is pending at a time.
     */
    var loadTileTimeoutRunner: FutureTask<Any?>? = null

    // Reports a retrieval error if the map did not load while the device is offline
    private var mapLoadingTimeoutTask: FutureTask<Unit> = FutureTask { onMapLoadingTimeout() }

    // Reports an invalid url if the style and base urls do not arrive in time
    private var styleLoadTimeoutTask: FutureTask<Unit?> = FutureTask { onStyleLoadTimeout() }

    /**
     * Stored after the style loads. updateMapLanguage builds a new plugin each time rather than
     * reusing this one.
     */
    var localizationPlugin: LocalizationPlugin? = null

    /**
     * Represents the map's rotation when the current gesture began,
     * or -1 when the map was not tracking with rotation.
     */
    private var gestureStartDirection: Double = 0.0

    /**
     * Represents the tolerance in degrees within which the rotation
     * is considered unchanged by a gesture.
     */
    private var rotationToleranceDegrees: Double = 30.0

    /**
     * Set only after the custom sources have been added in onStyleLoaded. isMapFullyRendered
     * combines it with isMapReady.
     */
    internal var wasMapStyleLoaded = AtomicBoolean(false)

    /**
     * Set by the first fully rendered map callback and never cleared. Once it is set, the offline
     * tile timeout stays silent.
     */
    private var isMapReady = AtomicBoolean(false)

    // Current path
    var currentPath: Path? = null
        get() = mapWidget?.get()?.mapDidEndLoadingTaskHandler?.handle {
            // The getter prefers the path in the path worker's session. When the handler yields
            // null, for example when the session has no path, the last assigned value is returned.
            pathWorker?.getSession()?.currentPath
        } ?: field
        set(value) {
            field = value
            mapWidget?.get()?.mapDidEndLoadingTaskHandler?.handle {
                // A non-null path detaches any session by assigning null. The session setter
                // clears currentPath only for a non-null session, so this assignment does not loop
                // back.
                if (currentPathSession != null && value != null) {
                    // A new path replaces the current session
                    currentPathSession = null
                }
                // A null value is passed through as well, so clearing the property reaches the
                // worker.
                pathWorker?.drawPath(value)
            }
        }

    var currentPathSession: PathSession?
        get() = pathWorker?.getSession()
        set(value) {
            // Setting a session first assigns null to currentPath. That setter clears the field
            // and queues drawPath(null) without touching the session, because the value is null.
            // The session is installed afterwards. Example: path P is drawn, then session S is
            // assigned, so P is cleared and S is set.
            if (value != null) {
                currentPath = null
            }
            pathWorker?.setSession(value)
        }

    /**
     * Represents the currently active tracking mode.
     */
    internal val currentTrackingMode: MapTrackingMode
        get() = mapWidget?.get()?.trackingModeEventsHandler
            ?.currentTrackingMode ?: MapTrackingMode.NO_TRACKING

    /**
     * Represents the current site we're showing.
     */
    internal val site: Site?
        get() {
            // site, building and level all ask the data worker through fragmentReadyTaskHandler.
            // They return whatever the handler yields for the block, which is null when the data
            // worker does not exist.
            val value = fragmentReadyTaskHandler.handle {
                mapDataWorker?.currentSite
            }
            return value
        }

    /**
     * Represents the current building we're showing.
     */
    internal val building: Building?
        get() {
            val value = fragmentReadyTaskHandler.handle {
                mapDataWorker?.currentBuilding
            }
            return value
        }

    /**
     * Represents the current level we're showing.
     */
    internal val level: Level?
        get() {
            val value = fragmentReadyTaskHandler.handle {
                mapDataWorker?.currentLevel
            }
            return value
        }

    /**
     * Represents the current bearing of the map camera.
     */
    val rotationalDirection: Double?
        get() {
            // Null until the style has loaded and mapBoxMap is set. The gesture listeners treat
            // null as 0 degrees.
            return mapBoxMap?.get()?.cameraPosition?.bearing
        }

    /**
     * Represents the current zoom of the map camera.
     */
    var zoomLevel: Double?
        get() {
            return mapBoxMap?.get()?.cameraPosition?.zoom
        }
        set(value) {
            // The setter ignores null and values equal to the current camera zoom. Any other value
            // is animated through setZoomLevel with an empty completion.
            if (value != null && zoomLevel != value) {
                setZoomLevel(value, true) {
                }
            }
        }

    /**
     * Before the style loads, the getter returns defaultMaximumZoomLevel, which is the configured
     * value or 21.0.
     */
    var maximumZoomLevel: Double
        get() = mapBoxMap?.get()?.maxZoomLevel ?: defaultMaximumZoomLevel
        set(value) {
            // Values above 24.0 are clamped: setting 30.0 stores 24.0, while setting 22.0 stores
            // 22.0. Before the style loads nothing is stored, and the getter still returns the
            // default.
            if (value > maximumAllowedZoomLevel) {
                mapBoxMap?.get()?.setMaxZoomPreference(maximumAllowedZoomLevel)
            } else {
                mapBoxMap?.get()?.setMaxZoomPreference(value)
            }
        }

    var minimumZoomLevel: Double
        get() {
            // Without a map, the getter returns the configured minimum, or 0.0 when none is
            // configured.
            val map = mapBoxMap?.get() ?: return defaultMinimumZoomLevel
            if (PointrExecutor.isUiThread()) {
                return map.minZoomLevel
            }
            // The map can only be queried on the main thread
            val task = FutureTask { map.minZoomLevel }
            // Off the UI thread, the value is read by posting a FutureTask to the main looper and
            // blocking for up to five seconds.
            Handler(Looper.getMainLooper()).post(task)
            return try {
                task.get(5, TimeUnit.SECONDS)
            } catch (e: Exception) {
                // A timeout, an interruption or a failure inside the task all fall back to the
                // configured default.
                defaultMinimumZoomLevel
            }
        }
        set(value) {
            // Has no effect before the style loads, because mapBoxMap is still null.
            mapBoxMap?.get()?.setMinZoomPreference(value)
        }

    /**
     * Scans the POI worker's state map for entries in the HIGHLIGHTED state and returns the first
     * one. With several such entries, the choice depends on the map's iteration order. The result
     * is null when there are none or no worker exists.
     */
    val highlightedPoi: Poi?
        get() = poiWorker?.poiStates
            ?.filter { it.value == PoiDisplayState.HIGHLIGHTED }
            ?.keys
            ?.firstOrNull()

    /**
     * Represents the gesture listener for map move events.
     */
    private val mapboxMapOnMoveListener = object : MapboxMap.OnMoveListener {

        // Cache the move gesture start position so we can track the
        // distance of the gesture.
        private var mStartPoint: PointF = PointF(0f, 0f)

        // Stores the focal point so onMove and onMoveEnd can measure distance from it. It also
        // clears the scaling flag and logs an interaction.
        override fun onMoveBegin(detector: MoveGestureDetector) {
            // Cache the screen start point.
            mStartPoint = detector.focalPoint
            isScaling = false
            addMapInteractionEvent(
                site?.internalIdentifier,
                building?.internalIdentifier,
                level?.index
            )
            // The bearing is recorded only when tracking with rotation. Otherwise -1 is stored,
            // and the checks below read it as "did not start in rotation tracking".
            gestureStartDirection = if (currentTrackingMode == MapTrackingMode.LOCATION_TRACKING_WITH_ROTATION) {
                rotationalDirection ?: 0.0
            } else -1.0
        }

        override fun onMoveEnd(detector: MoveGestureDetector) {
            // This branch is taken only if the gesture began in rotation tracking and the bearing
            // changed by less than 30 degrees. The difference is a plain subtraction without
            // wrapping, so a start of 355 and an end of 5 count as 350 degrees apart.
            if (gestureStartDirection >= 0.0 &&
                abs(gestureStartDirection - (rotationalDirection ?: 0.0)) < rotationToleranceDegrees
            ) {
                // Normalize the length.
                val density = resources.displayMetrics.density
                // The distance is measured in density-independent units. On a density 3.0 screen,
                // a move of 24 px by 18 px gives hypot(8, 6) = 10, which is not below 10, so
                // tracking is not restored.
                val length: Double = hypot(
                    (detector.focalPoint.x - mStartPoint.x).toDouble() / density,
                    (detector.focalPoint.y - mStartPoint.y).toDouble() / density
                )
                // A short gesture restores tracking with rotation
                if (length < 10.0) {
                    // Posted to the main looper with a 100 ms delay rather than started inside the
                    // gesture callback.
                    Handler(Looper.getMainLooper()).postDelayed({
                        trackingModeWorker?.startTracking(MapTrackingMode.LOCATION_TRACKING_WITH_ROTATION)
                    }, 100L)
                }
                // Returns early, so a gesture that stayed within rotation tracking never reports
                // bounds or logs the second interaction.
                return
            }
            // Send the visible bounds to the map events worker.
            val bounds = mapBoxMap?.get()?.projection?.getVisibleRegion(false)?.latLngBounds ?: return
            // Uses the visible region without padding. If the projection is unavailable, the
            // method returns before notifying the events worker or logging.
            mapEventsWorker?.onMapScrolled(PTRMapViewBounds.ofLatLngBounds(bounds))
            addMapInteractionEvent(
                site?.internalIdentifier,
                building?.internalIdentifier,
                level?.index
            )
        }

        override fun onMove(detector: MoveGestureDetector) {
            // Multi-finger moves and moves during a pinch never stop tracking, and nothing happens
            // when tracking is already inactive.
            if (detector.pointersCount > 1 || isScaling) return
            val worker = trackingModeWorker ?: return
            if (!worker.isTrackingActive()) return

            // Normalize the length.
            val density = resources.displayMetrics.density
            // Speed is the distance in dp per second over the gesture's duration in milliseconds.
            // For example, 60 dp over 200 ms is 300 dp/s, which is below 500, and 60 is below 80,
            // so tracking continues. The same distance in 100 ms is 600 dp/s and stops it.
            val length: Double = hypot(
                (detector.focalPoint.x - mStartPoint.x).toDouble() / density,
                (detector.focalPoint.y - mStartPoint.y).toDouble() / density
            )

            // Calculate the speed of the gesture.
            val speed: Double = 1000 * length / detector.gestureDuration

            // Only slow and short drags keep following the user
            if (!(speed < 500.0) || !(length < 80.0)) {
                // The comparisons are negated, so a NaN speed (zero length over zero duration)
                // also stops tracking. Stopping happens during the move, not at its end.
                worker.stopTracking()
            }
        }
    }

    /**
     * Represents the gesture listener for map rotate events.
     */
    private val mapboxMapOnRotateListener = object : MapboxMap.OnRotateListener {
        // Intermediate rotation steps are unused; only the begin and end bearings matter.
        override fun onRotate(detector: RotateGestureDetector) {}

        override fun onRotateBegin(detector: RotateGestureDetector) {
            // Starting a rotation resets the path tracking focus handler, as every scale step does
            // in onScale.
            mapWidget?.get()?.trackingModeEventsHandler?.pathTrackingModeFocusHandler?.reset()
            addMapInteractionEvent(
                site?.internalIdentifier,
                building?.internalIdentifier,
                level?.index
            )
            // Uses the same -1 marker as onMoveBegin, so whichever gesture began last sets the
            // starting bearing.
            gestureStartDirection = if (currentTrackingMode == MapTrackingMode.LOCATION_TRACKING_WITH_ROTATION) {
                rotationalDirection ?: 0.0
            } else -1.0
        }

        override fun onRotateEnd(detector: RotateGestureDetector) {
            // Ignore rotations within the tolerance
            if (abs(gestureStartDirection - (rotationalDirection ?: 0.0)) < rotationToleranceDegrees) {
                return
            }
            mapEventsWorker?.onZoomLevelChanged(rotationalDirection ?: PositioningTypes.INVALID_FLOAT)
            // A rotation beyond the tolerance stops only rotation tracking; the call names nothing
            // else.
            trackingModeWorker?.stopRotationTracking()
            addMapInteractionEvent(
                site?.internalIdentifier,
                building?.internalIdentifier,
                level?.index
            )
        }
    }

    /**
     * Represents the gesture listener for map zoom events.
     */
    private val mapboxMapOnScaleListener = object : MapboxMap.OnScaleListener {
        override fun onScale(detector: StandardScaleGestureDetector) {
            // Called on every scale step, so a pinch keeps resetting the path tracking focus
            // handler while it lasts.
            mapWidget?.get()?.trackingModeEventsHandler?.pathTrackingModeFocusHandler?.reset()
        }

        override fun onScaleBegin(detector: StandardScaleGestureDetector) {
            // Stays true until the next onMoveBegin, not until onScaleEnd.
            isScaling = true
            addMapInteractionEvent(
                site?.internalIdentifier,
                building?.internalIdentifier,
                level?.index
            )
        }

        override fun onScaleEnd(detector: StandardScaleGestureDetector) {
            // The final camera zoom is reported once per pinch. When there is no map,
            // INVALID_FLOAT is sent instead.
            mapEventsWorker?.onMapZoomed(zoomLevel ?: PositioningTypes.INVALID_FLOAT)
            addMapInteractionEvent(
                site?.internalIdentifier,
                building?.internalIdentifier,
                level?.index
            )
        }
    }

    // MapView listeners

    private val mapViewOnWillStartLoadingMapListener = MapView.OnWillStartLoadingMapListener {
        // The timeout comes from configuration and defaults to 30 seconds. The task runs on the UI
        // thread, and it reports an error only if the device is offline and the map has not become
        // ready.
        val timeoutInSeconds = getPointr()?.configurationManager?.globalConfiguration
            ?.userInterfaceConfiguration?.mapWidgetMapTilesTimeoutInSeconds ?: 30
        executor.runOnUiThreadDelayed(timeoutInSeconds * 1000L, mapLoadingTimeoutTask)
        mapWidget?.get()?.advertise(MapWillStartLoadingNotifier(this))
    }

    /**
     * Frames finished while isCameraChanging is set are ignored, so the flag keeps the value from
     * the last frame rendered while the camera was still.
     */
    private val didFinishRenderingFrameListener = MapView.OnDidFinishRenderingFrameListener { fully ->
        if (PTRMapViewLoader.isCameraChanging.get()) {
            Plog.v("Camera is changing, ignore the render frame listener")
        } else {
            areAllFramesFullyRendered = fully
        }
    }

    /**
     * Partial renders are ignored. A full render cancels the tile timeout, marks the map ready,
     * gives the annotation worker the view, and then releases queued operations.
     */
    private val didFinishRenderingMapListener = MapView.OnDidFinishRenderingMapListener { fully ->
        if (!fully) return@OnDidFinishRenderingMapListener
        mapLoadingTimeoutTask.cancel(true)
        isMapReady.set(true)
        mapView?.let {
            annotationWorker?.initialize(it)
        }
        // Runs after isMapReady is set and annotations are initialized, so queued operations find
        // a ready map.
        startFragmentReadyPendingOperations()
    }

    private val didFailLoadingMapListener = MapView.OnDidFailLoadingMapListener { errorMessage ->
        onMapLoadFailed(errorMessage)
    }

    private val cameraDidChangeListener = MapView.OnCameraDidChangeListener { animated ->
        if (isMapFullyRendered() && !PTRMapViewLoader.isCameraChanging.get()) {
            // The animated flag is forwarded only after both readiness flags are set, and never
            // while isCameraChanging is raised between move start and idle.
            mapEventsWorker?.setUserInteraction(animated)
        }
    }

    private val didFinishLoadingMapListener = MapView.OnDidFinishLoadingMapListener {
        // A finished load also cancels the tile timeout, even if a full render has not happened
        // yet.
        mapLoadingTimeoutTask.cancel(true)
    }

    // MapboxMap listeners

    // When the user makes a sliding gesture with one finger and lifts the finger while the map is still moving.
    private val mapboxMapOnFlingListener = MapboxMap.OnFlingListener {
        mapEventsWorker?.onMapLoaded()
        // Each fling logs the current site, building and level. These are read through
        // fragmentReadyTaskHandler, as in the other gesture listeners.
        addMapInteractionEvent(
            site?.internalIdentifier,
            building?.internalIdentifier,
            level?.index
        )
    }

    private val cameraMoveStartedListener = MapboxMap.OnCameraMoveStartedListener {
        // isCameraChanging is a shared static flag on PTRMapViewLoader. The frame and
        // camera-change listeners consult it.
        PTRMapViewLoader.isCameraChanging.set(true)
    }

    private val cameraIdleListener = MapboxMap.OnCameraIdleListener {
        // compareAndSet makes site detection run once per camera move, even if idle is reported
        // several times.
        if (PTRMapViewLoader.isCameraChanging.compareAndSet(true, false)) {
            invokeSiteDetection()
        }
    }

    private val mapClickListener = MapboxMap.OnMapClickListener { point ->
        onMapClick(point)
    }

    // region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Disable telemetry from mapbox
        context?.applicationContext
            ?.getSharedPreferences("MapboxSharedPreferences", Context.MODE_PRIVATE)
            ?.edit()
            ?.let {
                // The telemetry preference is written before the map library instance is created
                // below.
                it.putString("mapboxTelemetryState", "DISABLED")
                // commit writes synchronously and returns false on failure. A failure is only
                // logged.
                if (!it.commit()) {
                    Plog.w("Unable to disable telemetry")
                }
            }
        context?.let {
            val token = "YOUR_MAPBOX_ACCESS_TOKEN"
            // Initializes the map library with the application context and the MapLibre tile
            // server. Without a context, nothing is registered and only an error is logged.
            Mapbox.getInstance(it.applicationContext, token, WellKnownTileServer.MapLibre)
        } ?: Plog.e("Unable register maps. Context is null")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the configuration listener first means later configuration updates no longer
        // reach this fragment.
        Pointr.getPointr()?.configurationManager?.removeListener(this)

        // The map view is destroyed here rather than in onDestroyView, and the reference is
        // dropped right after.
        mapView?.onDestroy()
        mapView = null
        mapBoxMap?.clear()
        mapBoxMap = null

        mapWidget?.clear()
        mapWidget = null

        // Clears the loader's static reference that onStart set, and releases the blue dot manager
        // that onStyleLoaded attached.
        PTRMapViewLoader.clearFragmentInstance()
        PTRBlueDotManager.release()
        debugTools?.enablePinJoystick(false)
        debugTools = null

        // The session is read through pathWorker, so it must be aborted before pathWorker is
        // nulled two lines below.
        currentPathSession?.abort()
        pathWorker?.cancelJobs()
        pathWorker = null
        // Passes the same lambda instance that onStyleLoaded registered.
        mapDataWorker?.removeLevelListener(mapSelectionChangeListener)

        // Each worker that is a listener on a shared manager is removed from that manager before
        // the reference is dropped.
        mapDataWorker?.let {
            getPointr()?.dataManager?.removeListener(it)
        }
        mapDataWorker = null

        trackingModeWorker = null

        locationWorker?.let {
            getPointr()?.positionManager?.removeListener(it)
        }
        locationWorker = null
        mapEventsWorker = null

        poiWorker = null

        annotationWorker = null

        routeWorker?.release()
        routeWorker = null

        levelSelectorWorker = null

        customDrawingsWorker = null

        arWorker?.let {
            getPointr()?.arController?.removeListener(it)
        }
        arWorker = null
    }

    override fun onDestroyView() {
        // Timeouts and queued operations are cancelled before super, so none of them fire against
        // a view that is being torn down.
        mapLoadingTimeoutTask.cancel(true)

        styleLoadTimeoutTask.cancel(true)

        fragmentReadyTaskHandler.cancelOperations()

        super.onDestroyView()

        // Listener removal mirrors the registrations in onStyleLoaded. The same object instances
        // must be passed for the removals to match.
        mapBoxMap?.get()?.apply {
            removeOnFlingListener(mapboxMapOnFlingListener)
            removeOnMoveListener(mapboxMapOnMoveListener)
            removeOnRotateListener(mapboxMapOnRotateListener)
            removeOnScaleListener(mapboxMapOnScaleListener)
            removeOnCameraIdleListener(cameraIdleListener)
            removeOnCameraMoveStartedListener(cameraMoveStartedListener)
            removeOnMapClickListener(mapClickListener)
        }

        // The annotation worker is destroyed with the view; onDestroy only nulls the reference.
        annotationWorker?.destroy()

        // Detaches the map view listeners added in configureMap.
        mapView?.removeOnDidFinishRenderingFrameListener(didFinishRenderingFrameListener)
        mapView?.removeOnWillStartLoadingMapListener(mapViewOnWillStartLoadingMapListener)
        mapView?.removeOnDidFinishRenderingMapListener(didFinishRenderingMapListener)
        mapView?.removeOnDidFailLoadingMapListener(didFailLoadingMapListener)
        mapView?.removeOnCameraDidChangeListener(cameraDidChangeListener)
        mapView?.removeOnDidFinishLoadingMapListener(didFinishLoadingMapListener)

        // Cancels every executor job, including a pending tile-render timeout.
        executor.cancelJobs()

        mapFragmentBinding = null
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated into the container. mapView.onCreate must receive the saved state before any
        // other lifecycle call is forwarded.
        mapFragmentBinding = MapFragmentBinding.inflate(inflater, container)

        mapView = mapFragmentBinding!!.mapView
        mapView?.onCreate(savedInstanceState)

        // Setup joy stick settings
        isJoystickEnabled = mapWidget?.get()?.widgetConfig?.isJoystickEnabled() ?: false

        return mapFragmentBinding!!.root
    }

    override fun handleOnActivityCreated(savedInstanceState: Bundle?) {
        // Starts the URL check that leads to loadMap, then requests permissions using the random
        // request code from the companion.
        validateStyleAndBaseUrls()
        Pointr.getPointr()?.permissionManager?.requestOnlyNecessaryPermissions(
            requireActivity(),
            PTR_REQUIRED_PERMISSIONS_REQUEST_CODE
        )
    }

    override fun onStart() {
        super.onStart()
        // Registers this fragment with the static loader while it is started. onStop and onDestroy
        // clear the registration.
        PTRMapViewLoader.setFragmentInstance(WeakReference(this))
        mapView?.onStart()
    }

    override fun onStop() {
        super.onStop()
        PTRMapViewLoader.clearFragmentInstance()
        mapView?.onStop()
        // Of all the workers, only the data worker is told about onStop.
        mapDataWorker?.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The map view saves its state before super.
        mapView?.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
        // If the shared SDK instance is not running when the fragment resumes, a generic loading
        // error is shown. The map view is still resumed.
        if (Pointr.getPointr()?.state != Pointr.State.RUNNING) {
            mapEventsWorker?.showError(PTRError.MapLoadingGenericError)
        }
    }
    // endregion

    private fun onMapLoadingTimeout() {
        // A retrieval error is reported only when a view context exists, the device is offline and
        // the map has not become ready. Online timeouts stay silent.
        val context = mapView?.context ?: return
        if (ConnectivityReceiver.instance(context).isConnected) return
        if (isMapReady.get()) return
        mapEventsWorker?.showError(PTRError.MapRetrievalError)
    }

    private fun onStyleLoadTimeout(): Unit? {
        // Returns null when there is no events worker, and nothing is shown in that case.
        return mapEventsWorker?.showError(PTRError.InvalidUrl)
    }

    private fun startFragmentReadyPendingOperations() {
        // When the handler releases its queue, site detection runs first, followed by the
        // fragment-ready action.
        fragmentReadyTaskHandler.runPendingOperations {
            invokeSiteDetection()
            FragmentReadyPendingOperationsAction(this).invoke()
        }
    }

    override fun onUserManagerPreferredLanguageUpdated(newLangCode: String) {
        // Language updates touch the map, so a callback that arrives off the UI thread is posted
        // to it.
        if (PointrExecutor.isUiThread()) {
            updateMapLanguage()
            return
        }
        executor.runOnUiThread {
            updateMapLanguage()
        }
    }

    private fun updateMapLanguage() {
        // Does nothing until the view, the map and its style all exist.
        val view = mapView ?: return
        val map = mapBoxMap?.get() ?: return
        val style = map.style ?: return
        // A new plugin is built for the current style on each call. A runtime failure for the
        // default locale is logged, and the custom language extension still runs afterwards.
        val plugin = LocalizationPlugin(view, map, style)
        try {
            plugin.setMapLanguage(Locale.getDefault(), true)
        } catch (e: RuntimeException) {
            Plog.e("Unable to set map language to ${Locale.getDefault()}: $e")
        }
        plugin.setPTRMapLanguage(style)
    }

    override fun onUserManagerUserSessionUpdated(newSession: UserSession) {}

    override fun onConfigurationUpdate() {
        // Every configuration update that carries both URLs reloads the map through loadMap.
        getStyleAndBaseUrls()?.let { pair ->
            loadMap(pair.first, pair.second)
        }
    }

    internal fun validateStyleAndBaseUrls() {
        // Load right away if the urls are already known
        getStyleAndBaseUrls()?.let { pair ->
            loadMap(pair.first, pair.second)
            // Returns early, so no URL timeout is scheduled and no listener is added when the URLs
            // are already known.
            return
        }

        styleLoadTimeoutTask.cancel(true)
        // A new task is needed because a FutureTask that has already run or been cancelled cannot
        // run again.
        styleLoadTimeoutTask = FutureTask { onStyleLoadTimeout() }

        // The timeout defaults to 30 seconds, so with no configuration the invalid URL error
        // appears 30000 ms later unless onStyleLoaded cancels the task.
        executor.runOnUiThreadDelayed(
            (getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.mapWidgetMapUrlTimeoutInSeconds ?: 30) * 1000L,
            styleLoadTimeoutTask
        )

        // Else add listener to await response
        Pointr.getPointr()?.configurationManager?.removeListener(this)
        // Removing before adding keeps a single registration when this method runs more than once.
        Pointr.getPointr()?.configurationManager?.addListener(this)
    }

    private fun getStyleAndBaseUrls(): Pair<String, String>? {
        val sdkConfiguration = Pointr.getPointr()?.configurationManager?.globalConfiguration?.sdkConfiguration
            ?: return null
        // Empty or whitespace-only counts as blank, and a blank value in either URL means the URLs
        // are not available yet.
        if (sdkConfiguration.styleJsonUrl.isBlank()) return null
        if (sdkConfiguration.mapBaseUrl.isBlank()) return null
        return Pair(sdkConfiguration.styleJsonUrl, sdkConfiguration.mapBaseUrl)
    }

    private fun loadMap(styleUrl: String, metadataUrl: String) {
        // getMapAsync is always called on the UI thread; calls from other threads are posted
        // there.
        if (PointrExecutor.isUiThread()) {
            mapView?.getMapAsync { mapboxMap ->
                configureMap(mapboxMap, styleUrl, metadataUrl)
            }
            return
        }
        executor.runOnUiThread {
            mapView?.getMapAsync { mapboxMap ->
                configureMap(mapboxMap, styleUrl, metadataUrl)
            }
        }
    }

    private fun configureMap(map: MapboxMap, styleUrl: String, metadataUrl: String) {
        // Hides the compass, attribution and logo, and enables all gestures.
        map.uiSettings.isCompassEnabled = false
        map.uiSettings.isAttributionEnabled = false
        map.uiSettings.isLogoEnabled = false
        map.uiSettings.setAllGesturesEnabled(true)
        // On the first configure, mapBoxMap is still unset, so both zoom bounds come from the
        // configured defaults. For example, a configured maximum of 22 gives 22.
        map.setMaxZoomPreference(maximumZoomLevel)
        map.setMinZoomPreference(minimumZoomLevel)
        // Silences the map library's logging for the whole process.
        Logger.setVerbosity(Logger.NONE)

        // The map view listeners are added on every configure, while the map gesture listeners
        // wait for the style.
        mapView?.addOnWillStartLoadingMapListener(mapViewOnWillStartLoadingMapListener)
        mapView?.addOnDidFinishRenderingMapListener(didFinishRenderingMapListener)
        mapView?.addOnDidFailLoadingMapListener(didFailLoadingMapListener)
        mapView?.addOnDidFinishRenderingFrameListener(didFinishRenderingFrameListener)
        mapView?.addOnCameraDidChangeListener(cameraDidChangeListener)
        mapView?.addOnDidFinishLoadingMapListener(didFinishLoadingMapListener)

        // The style loads asynchronously; onStyleLoaded runs with the loaded style.
        map.setStyle(Style.Builder().fromUri(styleUrl)) { style ->
            onStyleLoaded(map, metadataUrl, style)
        }
    }

    private fun onStyleLoaded(map: MapboxMap, metadataUrl: String, style: Style) {
        // Requires mapView to be non-null. The plugin first matches the labels to the device
        // default.
        val plugin = LocalizationPlugin(mapView!!, map, style)
        plugin.matchMapLanguageWithDeviceDefault()
        localizationPlugin = plugin

        // Each style load builds a new geometry manager and a new data worker. The data worker is
        // registered for level changes and with the data manager.
        siteBuildingGeometryManager = SiteBuildingGeometryManager(WeakReference(this))
        val dataWorker = MapDataWorker(mapWidget?.get(), siteBuildingGeometryManager!!)
        dataWorker.addLevelListener(mapSelectionChangeListener)
        getPointr()?.dataManager?.addListener(dataWorker)
        mapDataWorker = dataWorker

        siteDetectionWorker = SiteDetectionWorker(siteBuildingGeometryManager!!)
        // From here on, the camera getters and zoom setters act on this map.
        mapBoxMap = WeakReference(map)
        poiWorker = PoiWorker(map, this)
        annotationWorker = AnnotationWorker()
        routeWorker = RouteWorker()
        levelSelectorWorker = LevelSelectorWorker()
        customDrawingsWorker = CustomDrawingsWorker()

        val source = style.getSource("source_ptr")
        val selectedSource = style.getSource("source_selected_ptr")
        val transitionsSource = style.getSource("source_transitions_ptr")
        val annotationsSource = style.getSource("source_annotations_ptr")
        val pathSource = style.getSource("source_path_ptr")
        val customFeaturesSource = style.getSource("source_custom_features_ptr")
        // Setup continues only when all six checked sources are absent. If any of them already
        // exists, a generic error is shown and nothing below runs.
        if (source == null && selectedSource == null && annotationsSource == null && pathSource == null &&
            customFeaturesSource == null && transitionsSource == null
        ) {
            style.addSource(GeoJsonSource("source_quick-access_ptr"))
            // The main feature source is the only vector source, and it reads from the metadata
            // URL. The others are empty GeoJSON sources.
            style.addSource(VectorSource("source_ptr", metadataUrl))
            style.addSource(GeoJsonSource("source_selected_ptr"))
            style.addSource(GeoJsonSource("source_annotations_ptr"))
            style.addSource(GeoJsonSource("source_transitions_ptr"))
            style.addSource(GeoJsonSource("source_path_ptr"))
            style.addSource(GeoJsonSource("source_custom_features_ptr"))
            // Stores the annotation symbol layer from the style in a companion field that all
            // instances share.
            defaultLayerForSelection = style.getLayerAs("symbol_annotations_ptr")
            updateMapLanguage()
            PTRBlueDotManager.attachMapFragment(WeakReference(this))
            // The style is marked loaded, and the URL timeout cancelled, only on this path. The
            // error path below leaves the timeout pending.
            wasMapStyleLoaded.set(true)
            styleLoadTimeoutTask.cancel(true)

            // Removing each gesture listener before adding it keeps exactly one registration when
            // a style loads again on the same map.
            map.removeOnFlingListener(mapboxMapOnFlingListener)
            map.removeOnMoveListener(mapboxMapOnMoveListener)
            map.removeOnRotateListener(mapboxMapOnRotateListener)
            map.removeOnScaleListener(mapboxMapOnScaleListener)
            map.removeOnCameraIdleListener(cameraIdleListener)
            map.removeOnCameraMoveStartedListener(cameraMoveStartedListener)
            map.removeOnMapClickListener(mapClickListener)

            map.addOnFlingListener(mapboxMapOnFlingListener)
            map.addOnMoveListener(mapboxMapOnMoveListener)
            map.addOnRotateListener(mapboxMapOnRotateListener)
            map.addOnScaleListener(mapboxMapOnScaleListener)
            map.addOnCameraMoveStartedListener(cameraMoveStartedListener)
            map.addOnCameraIdleListener(cameraIdleListener)
            map.addOnMapClickListener(mapClickListener)
            return
        }
        mapEventsWorker?.showError(PTRError.MapLoadingGenericError)
        Plog.e("Style should not have sources by default")
    }

    private fun onMapLoadFailed(errorString: String) {
        Plog.e("Failed loading map: `$errorString`")
        // On failure, the tile timeout is cancelled and every map view listener is detached, so
        // nothing reacts until configureMap adds them again.
        mapLoadingTimeoutTask.cancel(true)
        mapEventsWorker?.showError(PTRError.MapLoadingGenericError)
        mapView?.removeOnDidFinishRenderingFrameListener(didFinishRenderingFrameListener)
        mapView?.removeOnWillStartLoadingMapListener(mapViewOnWillStartLoadingMapListener)
        mapView?.removeOnDidFinishRenderingMapListener(didFinishRenderingMapListener)
        mapView?.removeOnDidFailLoadingMapListener(didFailLoadingMapListener)
        mapView?.removeOnCameraDidChangeListener(cameraDidChangeListener)
        mapView?.removeOnDidFinishLoadingMapListener(didFinishLoadingMapListener)
    }

    private fun onMapClick(point: LatLng): Boolean {
        // Returning true marks the click as consumed by the map.
        poiWorker?.handleMapTap(point)
        addMapInteractionEvent(
            site?.internalIdentifier,
            building?.internalIdentifier,
            level?.index
        )
        return true
    }

    /**
     * Calls the completion once all frames are fully rendered, or with an
     * error message when the tiles timeout passes first.
     */
    internal fun waitUntilFramesAreFullyRendered(completion: ((String?) -> Unit)?) {
        // The frame listener is added before the flag is checked, so a frame that finishes in
        // between is not missed.
        val didFinish = FrameRenderedListener(this, completion)
        mapView?.addOnDidFinishRenderingFrameListener(didFinish)
        // When frames are already fully rendered, the listener is removed and the completion runs
        // immediately with null.
        if (areAllFramesFullyRendered) {
            loadTileTimeoutRunner?.cancel(true)
            mapView?.removeOnDidFinishRenderingFrameListener(didFinish)
            completion?.invoke(null)
        } else {
            // Cancels any previous timeout. The new one removes the listener and passes an error
            // string after the configured tile timeout, which is 30 seconds by default.
            loadTileTimeoutRunner?.cancel(true)
            loadTileTimeoutRunner = FutureTask {
                mapView?.removeOnDidFinishRenderingFrameListener(didFinish)
                completion?.invoke("Could not finish rendering map")
                loadTileTimeoutRunner?.cancel(true)
            }
            val timeoutInSeconds = getPointr()?.configurationManager?.globalConfiguration
                ?.userInterfaceConfiguration?.mapWidgetMapTilesTimeoutInSeconds ?: 30
            // The timeout runs on a background thread, so in the error case the completion is
            // called off the UI thread.
            executor.runOnBackgroundDelayed(timeoutInSeconds * 1000L, loadTileTimeoutRunner!!)
        }
    }

    // region Actions
    private fun onSelectionChange(level: Level) {
        // The POI worker gets the new level first. Annotations and search follow, and then the
        // current filter is reapplied for the new level.
        poiWorker?.setLevel(level)
        handleLevelChange(level)
        filterPois(filteredPoiSet)
    }

    private fun filterPois(poiSet: List<String>?) {
        // Deferred until the map is ready. A null set is passed on as an empty list.
        fragmentReadyTaskHandler.handle(ApplyFilteredPoisAction(this, poiSet ?: emptyList()))
    }

    /**
     * Checks if the position manager has already obtained
     * user location and if the level is currently selected
     * on the map.
     */
    internal val isUserOnDisplayedLevel: Boolean
        get() {
            // Get current location
            val currentLevel: Level = locationWorker?.currentLocation?.level ?: return false
            // An invalid level index from positioning counts as not being on the level. Levels are
            // compared by index only.
            if (currentLevel.index == PositioningTypes.INVALID_INTEGER) return false

            // Obtain the currently presented level
            val selectedLevel: Level = mapDataWorker?.currentLevel ?: return false

            // Check if the levels match
            return selectedLevel.index == currentLevel.index
        }

    /**
     * Forwards the sites and buildings detected on the map
     * to the map events worker.
     */
    internal fun invokeSiteDetection() {
        // Takes two callbacks: one for several visible sites and one for a single site's
        // buildings. Both forward to the events worker.
        siteDetectionWorker?.updateFocus(
            { visibleSites, visibleFacilities ->
                mapEventsWorker?.showSitesAndBuildings(visibleSites, visibleFacilities)
            },
            { site, visibleFacilities ->
                mapEventsWorker?.showSiteBuildings(site, visibleFacilities)
            }
        )
    }

    fun handleLevelChange(level: Level) {
        annotationWorker?.applyLevel(level)
        mapWidget?.get()?.searchFragment?.handleLevelChange(level)
    }

    fun handleZoomChange(zoom: Double) {
        annotationWorker?.applyZoom(zoom)
    }

    // Markers

    fun addMarker(ptrMapMarker: PTRMapMarker) {
        // The marker is hidden before it is added. It is then given the current level and the
        // current zoom, or the default location zoom before the style loads.
        ptrMapMarker.setVisible(false)
        annotationWorker?.addMarker(ptrMapMarker)
        ptrMapMarker.mapLevel = level
        ptrMapMarker.handleZoomChange(zoomLevel ?: defaultLocationZoomLevel)
    }

    fun removeMarker(ptrMapViewMarker: PTRMapMarker) {
        annotationWorker?.removeMarker(ptrMapViewMarker)
    }

    // Annotation Layers

    @Deprecated("This method is going to be removed at version 9. `addFeatures()` method is going to replace the functionality.")
    fun addAnnotations(
        ptrMapViewMarkerList: ArrayList<PTRMapViewMarker>,
        level: Level,
        ptrMapViewAnnotationLayer: PTRMapViewAnnotationLayer? = null
    ) {
        // Adding level to respective annotations
        addAnnotations(
            ArrayList(ptrMapViewMarkerList.map { it.newPTRMapViewMarkerWithLevel(level) }),
            ptrMapViewAnnotationLayer
        )
    }

    @Deprecated("This method is going to be removed at version 9. `addFeatures()` method is going to replace the functionality.")
    fun addAnnotation(
        ptrMapViewMarker: PTRMapViewMarker,
        ptrMapViewAnnotationLayer: PTRMapViewAnnotationLayer? = null
    ) {
        // Deferred until the map is ready. The action receives the marker, this fragment and the
        // optional layer.
        fragmentReadyTaskHandler.handle {
            AddAnnotationAction(ptrMapViewMarker, this, ptrMapViewAnnotationLayer).invoke()
        }
    }

    @Deprecated("This method is going to be removed at version 9. `addFeatures()` method is going to replace the functionality.")
    fun addAnnotation(
        ptrMapViewMarker: PTRMapViewMarker,
        level: Level,
        ptrMapViewAnnotationLayer: PTRMapViewAnnotationLayer? = null
    ) {
        // Adds the level to a copy of the marker and delegates to the overload without a level.
        addAnnotation(ptrMapViewMarker.newPTRMapViewMarkerWithLevel(level), ptrMapViewAnnotationLayer)
    }

    @Deprecated("This method is going to be removed at version 9. `addFeatures()` method is going to replace the functionality.")
    fun addAnnotations(
        ptrMapViewMarkerList: ArrayList<PTRMapViewMarker>,
        ptrMapViewAnnotationLayer: PTRMapViewAnnotationLayer? = null
    ) {
        fragmentReadyTaskHandler.handle {
            // Markers with the same ids are removed first, and the add action runs as that
            // removal's completion, so adding never precedes the refresh.
            mapView?.let { view ->
                removeAnnotations(ptrMapViewMarkerList, AddAnnotationsAction(this, view, ptrMapViewMarkerList, ptrMapViewAnnotationLayer))
            }
        }
    }

    @Deprecated("This method is going to be removed at version 9. `removeFeatures()` method is going to replace the functionality.")
    fun removeAnnotations(
        ptrMapViewMarkers: List<PTRMapViewMarker>,
        completion: (() -> Unit)? = null
    ) {
        // Entries are removed from the id-keyed map before the view is refreshed.
        ptrMapViewMarkers.forEach { ptrMapViewMarker ->
            annotations.remove(ptrMapViewMarker.id)
        }
        // The completion still runs when there is no annotation worker. If the worker exists but
        // mapView is null, the inner let yields null, so the elvis branch runs the completion too.
        annotationWorker?.let { worker ->
            mapView?.let { view ->
                worker.refreshMarkers(view, ptrMapViewMarkers) {
                    completion?.invoke()
                }
            }
        } ?: completion?.invoke()
    }

    @Deprecated(
        "This method is going to be removed at version 9. `removeFeatures()` method is going to replace the functionality.",
        ReplaceWith("removeFeatures()")
    )
    fun removeAnnotation(
        ptrMapViewMarker: PTRMapViewMarker,
        completion: (() -> Unit)? = null
    ) {
        removeAnnotations(listOf(ptrMapViewMarker), completion)
    }

    @Deprecated("This method is going to be removed at version 9. `removeAllFeatures()` method is going to replace the functionality.")
    fun removeAllAnnotations(completion: (() -> Unit)? = null) {
        // The local map is cleared immediately, before the worker clears the view. The completion
        // follows the same null cases as in removeAnnotations.
        annotations.clear()

        annotationWorker?.let { worker ->
            mapView?.let { view ->
                worker.clearAnnotations(view) {
                    completion?.invoke()
                }
            }
        } ?: completion?.invoke()
    }

    // Custom drawings

    fun addLayer(
        layer: PTRMapLayer,
        referenceLayerIdentifier: String? = null,
        completion: ((Boolean, String) -> Unit)? = null
    ) {
        // All custom drawing calls follow one pattern: wait for readiness, switch to the UI
        // thread, and skip silently when the map or worker is missing. In that case the completion
        // is never called.
        fragmentReadyTaskHandler.handle {
            executor.runOnUiThread {
                mapBoxMap?.get()?.let {
                    if (customDrawingsWorker != null) {
                        // addLayer is called on the CustomDrawingsWorker type, not the instance;
                        // the null check only decides whether the call happens. The current level
                        // is passed along.
                        CustomDrawingsWorker.addLayer(it, level, layer, referenceLayerIdentifier, completion)
                    }
                }
            }
        }
    }

    fun removeLayer(
        layerIdentifier: String,
        completion: ((Boolean, String) -> Unit)? = null
    ) {
        fragmentReadyTaskHandler.handle {
            executor.runOnUiThread {
                mapBoxMap?.get()?.let {
                    customDrawingsWorker?.removeLayer(it, layerIdentifier, completion)
                }
            }
        }
    }

    fun addFeatures(
        features: List<Feature>,
        layerIdentifier: String,
        completion: ((Boolean, String) -> Unit)? = null
    ) {
        fragmentReadyTaskHandler.handle {
            executor.runOnUiThread {
                mapBoxMap?.get()?.let {
                    customDrawingsWorker?.addFeatures(it, features, layerIdentifier, completion)
                }
            }
        }
    }

    fun removeFeatures(
        features: List<Feature>,
        completion: ((Boolean, String) -> Unit)? = null
    ) {
        fragmentReadyTaskHandler.handle {
            executor.runOnUiThread {
                mapBoxMap?.get()?.let {
                    customDrawingsWorker?.removeFeatures(it, features, completion)
                }
            }
        }
    }

    fun removeAllFeatures(completion: ((Boolean, String) -> Unit)? = null) {
        fragmentReadyTaskHandler.handle {
            executor.runOnUiThread {
                mapBoxMap?.get()?.let {
                    customDrawingsWorker?.clearFeatures(it, completion)
                }
            }
        }
    }

    // Site/Level Changes

    /**
     * Sets the current selected level on the map.
     */
    @Deprecated(
        "This method is going to be removed at version 9. `show` method is going to replace the functionality.",
        ReplaceWith("show(level, shouldZoomToLevel)")
    )
    fun loadAndSet(
        level: Level,
        shouldZoomToLevel: Boolean = true
    ) {
        show(level, shouldZoomToLevel)
    }

    internal fun loadTilesForLevel(level: Level, completion: ((String?) -> Unit)? = null) {
        fragmentReadyTaskHandler.handle {
            // The loading overlay is shown through a UI-thread post, while the tile load below
            // starts without waiting for that post.
            activity?.runOnUiThread {
                mapWidget?.get()?.mapWidgetBinding?.loadingOverlay?.visibility = View.VISIBLE
                mapWidget?.get()?.mapWidgetBinding?.loadingOverlay?.alpha = 1.0f
            }
            // A level without a building passes null as the site.
            mapDataWorker?.setCurrentSite(level.building?.site)
            mapDataWorker?.loadTiles(level, LoadTilesForLevelCallback(this, completion))
        }
    }

    internal fun loadTilesForBuilding(building: Building, completion: ((String?) -> Unit)? = null) {
        fragmentReadyTaskHandler.handle {
            activity?.runOnUiThread {
                mapWidget?.get()?.mapWidgetBinding?.loadingOverlay?.visibility = View.VISIBLE
                mapWidget?.get()?.mapWidgetBinding?.loadingOverlay?.alpha = 1.0f
            }
            mapDataWorker?.setCurrentSite(building.site)
            mapDataWorker?.loadTiles(building, LoadTilesForBuildingCallback(this, completion))
        }
    }

    internal fun loadTilesForSite(site: Site, completion: ((String?) -> Unit)? = null) {
        fragmentReadyTaskHandler.handle {
            activity?.runOnUiThread {
                mapWidget?.get()?.mapWidgetBinding?.loadingOverlay?.visibility = View.VISIBLE
                mapWidget?.get()?.mapWidgetBinding?.loadingOverlay?.alpha = 1.0f
            }
            mapDataWorker?.setCurrentSite(site)
            mapDataWorker?.loadTiles(site, LoadTilesForSiteCallback(this, completion))
        }
    }

    fun show(
        level: Level?,
        shouldZoomToLevel: Boolean = true,
        forceSwitch: Boolean = false,
        animationType: PTRMapAnimationType = PTRMapAnimationType.standard,
        zoom: Double = -1.0,
        bearing: Double = -1.0,
        completion: ((String?) -> Unit)? = null
    ) {
        // The -1.0 defaults for zoom and bearing are passed to the data worker unchanged.
        fragmentReadyTaskHandler.handle {
            executor.runOnUiThread {
                mapDataWorker?.showLevel(
                    level,
                    shouldZoomToLevel,
                    forceSwitch,
                    animationType,
                    zoom,
                    bearing,
                    completion = completion
                )
            }
        }
    }

    @Deprecated(
        "This method is going to be removed at version 9. `show` method is going to replace the functionality.",
        ReplaceWith("show(building)")
    )
    fun loadAndSet(building: Building) {
        show(building)
    }

    internal fun show(
        building: Building,
        animationType: PTRMapAnimationType = PTRMapAnimationType.standard,
        completion: ((String?) -> Unit)? = null
    ) {
        fragmentReadyTaskHandler.handle {
            executor.runOnUiThread {
                // Prefer the user's level when the user is in this building
                val location = locationWorker?.currentLocation
                // Buildings are matched by internal identifier. Example: a user on level 3 of
                // building A gets level 3 from show(A), and building B's default level from
                // show(B).
                val isUserInBuilding = location?.building?.hasSameInternalIdentifier(building) == true
                val level: Level? = if (isUserInBuilding) location?.level else building.defaultLevel
                // Without a level, the completion gets the localized no-level message, or null
                // when the fragment has no context.
                if (level == null) {
                    Plog.w("Default level for building $building is null. Map won't be able to display a valid selection")
                    completion?.invoke(context?.getString(PTRError.NoLevel.messageId))
                    return@runOnUiThread
                }
                mapDataWorker?.showLevel(
                    level,
                    animationType = animationType,
                    completion = completion
                )
            }
        }
    }

    internal fun show(
        site: Site,
        animationType: PTRMapAnimationType = PTRMapAnimationType.standard,
        completion: ((String?) -> Unit)? = null
    ) {
        fragmentReadyTaskHandler.handle {
            executor.runOnUiThread {
                // Passes true and false positionally to showSite, together with the animation
                // type.
                mapDataWorker?.showSite(site, true, false, animationType, completion)
            }
        }
    }

    @Deprecated(
        "This method is going to be removed at version 9. `show` method is going to replace the functionality.",
        ReplaceWith("show(site)")
    )
    fun loadAndSet(site: Site) {
        show(site)
    }

    // Camera

    fun scrollToLocation(
        location: GeoPoint,
        zoom: Double? = null,
        onComplete: (String?) -> Unit = {}
    ) {
        // Tracking is stopped before the loader moves the camera.
        trackingModeWorker?.stopTracking()
        PTRMapViewLoader.scrollToLocation(location, zoom, onComplete)
    }

    fun zoomToLocation(
        location: GeoPoint,
        onComplete: (String?) -> Unit = {}
    ) {
        // Coordinates are validated through a Location wrapper. Invalid ones complete with the
        // localized message, or a fixed English string when resources are unavailable, and
        // tracking is not touched.
        if (!Location(location).isGeoValid()) {
            val errorMessage = try {
                getString(PTRError.InvalidCoordinate.messageId)
            } catch (e: Exception) {
                "Invalid coordinates"
            }
            onComplete(errorMessage)
            return
        }
        trackingModeWorker?.stopTracking()
        // Marks a user interaction on the widget, then animates with true passed as the zoom flag.
        mapWidget?.get()?.setUserInteractionOccurred(true)
        PTRMapViewLoader.animateToLocation(location.lat, location.lon, true, onComplete)
    }

    fun resetNorth() {
        // Has no effect before the style loads.
        mapBoxMap?.get()?.resetNorth()
    }

    fun setZoomLevel(
        zoom: Double,
        isAnimated: Boolean,
        onComplete: (String?) -> Unit = {}
    ) {
        PTRMapViewLoader.setZoomLevel(zoom, isAnimated, onComplete)
    }

    /**
     * @param direction 0-359.999 degrees clockwise from True North
     */
    fun rotateToDirection(
        direction: Double,
        isAnimated: Boolean,
        onComplete: (String?) -> Unit = {}
    ) {
        // Only rotation tracking is stopped before the loader rotates the camera.
        trackingModeWorker?.stopRotationTracking()
        PTRMapViewLoader.rotateToDirection(direction, isAnimated, onComplete)
    }

    internal fun focus(
        latitude: Double,
        longitude: Double,
        bearing: Double = -1.0,
        tilt: Double = -1.0,
        zoom: Double = -1.0,
        padding: DoubleArray? = null,
        isAnimated: Boolean = true,
        onComplete: (String?) -> Unit
    ) {
        // Negative bearing, tilt and zoom defaults are forwarded to the loader unchanged.
        PTRMapViewLoader.focus(latitude, longitude, bearing, tilt, zoom, padding, isAnimated, onComplete)
    }

    internal fun animateMapViewToPoi(
        poi: Poi,
        zoomToDefault: Boolean = false,
        onComplete: (String?) -> Unit = {}
    ) {
        trackingModeWorker?.stopTracking()
        // Uses the POI's coordinates and forwards zoomToDefault.
        PTRMapViewLoader.animateToLocation(poi.location.lat, poi.location.lon, zoomToDefault, onComplete)
    }

    // POIs

    private fun scrollCarouselTo(recyclerView: ResistanceRecyclerView, pIndex: Int) {
        // A layout manager that is not a LinearLayoutManager turns the scroll into a no-op.
        val manager = recyclerView.layoutManager as? LinearLayoutManager
        val offset = 10
        // Positions are 1-based, so number 1 scrolls to index 0 with a 10 pixel offset.
        val index = pIndex - 1

        manager?.scrollToPositionWithOffset(index, offset)
    }

    internal fun onQuickAccessItemTapped(poi: Poi, number: Int) {
        Plog.v("Poi at position $number is selected: ${poi.name}")
        val searchFragment = mapWidget?.get()?.searchFragment ?: return
        val binding = searchFragment.searchBinding ?: return

        val view = binding.poiDetailsCarouselView
        val poiCarouselRecyclerView = view.binding.recyclerView
        // Selection uses the same 1-based to 0-based shift. The scroll is posted to the recycler
        // view so it runs after the current work.
        view.selectAndHighlightItemAt(number - 1)
        poiCarouselRecyclerView.post { scrollCarouselTo(poiCarouselRecyclerView, number) }
    }

    fun highlightPoi(poi: Poi) {
        // Highlighting waits for the widget's loading handler rather than
        // fragmentReadyTaskHandler. Tracking is notified before the POI worker changes the
        // highlight.
        mapWidget?.get()?.mapDidEndLoadingTaskHandler?.handle {
            executor.runOnUiThread {
                trackingModeWorker?.onPoiHighlighted()
                poiWorker?.highlightPoi(poi)
            }
        }
    }

    fun unhighlightPoi(poi: Poi) {
        mapWidget?.get()?.mapDidEndLoadingTaskHandler?.handle {
            executor.runOnUiThread {
                poiWorker?.resetPoi(poi)
            }
        }
    }

    internal fun showInterBuildingPortal(pathDirection: PathDirection) {
        mapWidget?.get()?.mapDidEndLoadingTaskHandler?.handle {
            executor.runOnUiThread {
                poiWorker?.showPortalTransition(pathDirection)
            }
        }
    }

    internal fun hideInterBuildingPortal(pathDirection: PathDirection?) {
        mapWidget?.get()?.mapDidEndLoadingTaskHandler?.handle {
            executor.runOnUiThread {
                poiWorker?.hidePortalTransition(pathDirection)
            }
        }
    }

    fun unhighlightAllPois() {
        // Unlike single-POI highlighting, clearing all highlights and the quick access calls go
        // through fragmentReadyTaskHandler.
        fragmentReadyTaskHandler.handle {
            executor.runOnUiThread {
                poiWorker?.resetAllPois()
            }
        }
    }

    internal fun showQuickAccessPois(poi: Poi, pois: List<Poi>) {
        fragmentReadyTaskHandler.handle {
            executor.runOnUiThread {
                // The number format uses the system locale when a context exists; otherwise null
                // is passed.
                val format = if (context != null) NumberFormat.getInstance(Pointr.getSystemLocale(requireContext())) else null

                poiWorker?.showQuickAccess(poi, pois, format)
            }
        }
    }

    internal fun highlightQuickAccessPoi(poi: Poi) {
        fragmentReadyTaskHandler.handle {
            executor.runOnUiThread {
                poiWorker?.setSelectedPoiFilter(poi)
            }
        }
    }

    internal fun hideQuickAccessPois() {
        fragmentReadyTaskHandler.handle {
            executor.runOnUiThread {
                poiWorker?.hideQuickAccess()
            }
        }
    }
    // endregion

    /**
     * Starts AR mode for the current building.
     */
    internal fun startARActivity() {
        // Requires an attached activity. A missing building passes 0 as the identifier.
        val callingActivityName = activity!!::class.qualifiedName!!
        val buildingId = building?.internalIdentifier ?: 0
        ARHelper.startARActivity(
            requireContext(),
            callingActivityName,
            ARHelper.ActivityLaunchModePreference.Standard,
            buildingId
        )
    }

    fun isMapFullyRendered(): Boolean {
        // Both the first full render and the style setup must have happened, in either order.
        return isMapReady.get() && wasMapStyleLoaded.get()
    }

    companion object {
        /**
         * Static, so the layer from the most recent style load is shared by all instances.
         */
        internal var defaultLayerForSelection: SymbolLayer? = null

        /**
         * Represents the maximum level of zoom that this application
         * will allow a user to go to.
         */
        const val maximumAllowedZoomLevel = 24.0
        const val TAG = "TAG_PointrMapFragment"

        val defaultMaximumZoomLevel: Double
            get() {
            // Returns the configured maximum or 21.0. This value is used before the map exists and
            // is not clamped to 24.
            return Pointr.getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.maximumZoomLevel?.toDouble() ?: 21.0
        }

        val defaultMinimumZoomLevel: Double
            get() {
                // Returns the configured minimum or 0.0.
                return Pointr.getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.minimumZoomLevel?.toDouble() ?: 0.0
            }

        /**
         * Represents the currently established camera heading for
         * fly over animations.
         */
        val flyOverAnimationHeading: Double
            get() {
                // Returns the configured heading or 0.0.
                return Pointr.getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.flyOverAnimationHeading?.toDouble() ?: 0.0
            }

        /**
         * Represents the current total seconds to complete a fly over animation.
         */
        val flyOverAnimationDurationInSeconds: Double
            get() {
                // Returns the configured duration or 3.0 seconds.
                return Pointr.getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.flyOverAnimationDuration?.toDouble() ?: 3.0
            }

        /**
         * Computed once by the provider on first access.
         */
        val PTR_CAMERA_PERMISSION_REQUEST_CODE: Int by lazy(CameraPermissionRequestCodeProvider)

        /**
         * Drawn once per process, from 1024 inclusive to 65535 exclusive, so it stays the same
         * across fragments but changes between launches.
         */
        val PTR_REQUIRED_PERMISSIONS_REQUEST_CODE: Int = Random.nextInt(1024, 65535)
    }
}
