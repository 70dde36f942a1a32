/*
 * Funnels all map camera changes through one queue of PTRCameraUpdateRequest objects. The public
 * methods only append to the queue, and a background loop started by setMapFragment runs
 * updateCamera on the UI thread about every 33 ms, sending the request at the head of the queue to
 * the map. When the fragment reports active tracking, each tick may first build a tracking request
 * from the current location, tracking mode and path, and that request replaces any tracking
 * requests already queued. The fragment is held weakly, so map calls are skipped once it is gone.
 * stop ends the loop and empties the queue, and only another setMapFragment call restarts it.
 */
package com.brabevel

import android.os.Handler
import android.os.Looper
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.camera.CameraUpdate
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.brabevel.core.geometry.GeoPoint
import com.brabevel.core.map.helpers.PTRCameraUpdate
import com.brabevel.core.map.helpers.PTRCameraUpdateRequest
import com.brabevel.core.map.models.CameraRequestType
import com.brabevel.core.map.models.MapTrackingMode
import com.brabevel.core.map.views.PTRMapAnimationType
import com.brabevel.core.map.views.PTRMapFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.model.PathDirectionType
import com.brabevel.core.positioning.model.BoundingBox
import com.brabevel.core.positioning.model.CalculatedLocation.HeadingAccuracyClass
import com.brabevel.core.util.PointrExecutor
import com.brabevel.core.util.Utils
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.LinkedList
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

object CameraController {

    /**
     * Read by the loop before each iteration; set by stop and cleared by setMapFragment.
     */
    private val stopped = AtomicBoolean(false)

    /**
     * While true, updateCamera returns at once, so queued requests stay put until it is cleared;
     * stop resets it to false.
     */
    private val cancelled = AtomicBoolean(false)

    /**
     * Runs the update loop via runOnBackground and dispatches each tick via runOnUiThread.
     */
    private val executor = PointrExecutor(CameraController::class.java.toString())

    /**
     * FIFO queue: public methods append at the tail and updateCamera removes the head; compound
     * read-modify-write steps lock on the list itself.
     */
    private val syncCameraUpdateRequests: MutableList<PTRCameraUpdateRequest> = Collections.synchronizedList(LinkedList<PTRCameraUpdateRequest>())

    private var mapFragmentRef: WeakReference<PTRMapFragment>? = null

    /**
     * Null when no fragment was set, the fragment was collected, or it has no map reference.
     */
    private fun getMapBoxMapRef(): WeakReference<MapboxMap>? {
        return mapFragmentRef?.get()?.mapBoxMap
    }

    /**
     * Returns the flag object itself, so callers pause and resume processing by setting it
     * directly.
     */
    fun getCancelled(): AtomicBoolean {
        return cancelled
    }

    private fun startLoop() {
        runUpdateLoop()
    }

    /**
     * The loop exits after its current sleep; pending requests are dropped without their
     * onComplete being called.
     */
    fun stop() {
        stopped.set(true)
        syncCameraUpdateRequests.clear()
        cancelled.set(false)
    }

    // runs one camera update on the UI thread roughly every 33ms until stopped
    private fun runUpdateLoop() {
        while (!stopped.get()) {
            val futureCameraUpdate = FutureTask<Unit> { updateCamera() }
            executor.runOnUiThread(futureCameraUpdate)
            // Blocks the loop thread until the UI thread has run updateCamera, so at most one tick
            // is in flight; an exception thrown inside updateCamera resurfaces here wrapped in
            // ExecutionException.
            futureCameraUpdate.get() // wait until update is done!
            // Together with the wait above, this limits processing to roughly 30 requests per
            // second.
            Thread.sleep(33) // sleep 33ms

        }
    }

    /**
     * Lowers the map's minimum zoom to 0 while resolving the update so the computed position is
     * not clamped, then restores it; getCameraPositionSafely posts this to the main looper when
     * called off the UI thread.
     */
    private fun getCameraPositionUnclamped(mapboxMap: MapboxMap, cameraUpdate: CameraUpdate): CameraPosition? {
        val minZoomLevel = mapboxMap.minZoomLevel
        mapboxMap.setMinZoomPreference(0.0)
        val cameraPosition = cameraUpdate.getCameraPosition(mapboxMap)
        mapboxMap.setMinZoomPreference(minZoomLevel)
        return cameraPosition
    }

    private fun updateCamera() {
        // while cancelled, no update is made
        // when tracking is active, a tracking request is queued if the location or heading moved away from the camera
        // the first queued request is then sent to the map
        if (cancelled.get()) return
        val mapFragment = mapFragmentRef?.get()
        if (mapFragment?.trackingModeWorker?.isTrackingActive() == true) {
            // Each nested let yields null when a piece is missing (no map, no camera target, no
            // location, or an invalid location), and then no tracking request is made.
            val currentLocationForCamera = getMapBoxMapRef()?.get()?.cameraPosition?.let { cameraPosition ->
                cameraPosition.target?.let { target ->

                    mapFragmentRef?.get()?.locationWorker?.currentLocation?.let { currentLocation ->
                        if (!currentLocation.isGeoValid()) return@let null

                        val currentLatLng = LatLng(currentLocation.lat, currentLocation.lon)
                        val distanceFromCurrentToTarget = currentLatLng.distanceTo(target)
                        // Falls back to the fragment's default location zoom, then to 19.0, when
                        // the map has no camera position.
                        val currentZoom = getMapBoxMapRef()?.get()?.cameraPosition?.zoom ?: (mapFragmentRef?.get()?.defaultLocationZoomLevel ?: 19.0)
                        val defaultZoom = mapFragmentRef?.get()?.defaultLocationZoomLevel ?: 19.0

                        // the allowed distance shrinks as the camera zooms in past the default zoom
                        val adjustedZoom = currentZoom / defaultZoom
                        // Example with default 19: at zoom 19 the ratio is 1 and the tolerance is
                        // 1.5 m (distanceTo returns metres); at 20.9 the ratio is 1.1 and the
                        // tolerance is 1.5/1.21 ≈ 1.24 m; at 17.1 it is 1.5/0.81 ≈ 1.85 m.
                        val distanceToleranceScaled = 1.5 / ((adjustedZoom).pow(2))

                        val movedOutOfBounds = distanceFromCurrentToTarget > distanceToleranceScaled
                        // Heading in degrees normalized into [0, 360) for the modes that rotate;
                        // -1.0 marks that no heading applies. Example: a heading of -π/2 rad gives
                        // (-90 + 360) % 360 = 270.
                        val headingToUse = when (getTrackingMode()) {
                            MapTrackingMode.LOCATION_TRACKING_WITH_ROTATION -> (Math.toDegrees(currentLocation.heading) + 360.0) % 360.0
                            MapTrackingMode.PATH_TRACKING, MapTrackingMode.OUTDOOR_PATH_TRACKING -> {
                                mapFragmentRef?.get()?.currentPath?.let { currentPath ->
                                    val pathHeading = currentPath.let { path ->
                                        val lookAheadAngle = if (path.nodes.size >= 2) {
                                            Utils.getLookAheadAngle(path, 10.0)
                                        } else {
                                            return@let -1.0
                                        }
                                        (Math.toDegrees(lookAheadAngle) + 360.0) % 360.0
                                    }

                                    pathHeading
                                } ?: -1.0
                            }
                            else -> -1.0
                        }
                        val cameraHeading = cameraPosition.bearing
                        val cameraTilt = cameraPosition.tilt
                        // True only for LOCATION_TRACKING_WITH_ROTATION, PATH_TRACKING and
                        // OUTDOOR_PATH_TRACKING.
                        val allowedTrackingMode =
                            !(getTrackingMode() != MapTrackingMode.LOCATION_TRACKING_WITH_ROTATION && getTrackingMode() != MapTrackingMode.PATH_TRACKING && getTrackingMode() != MapTrackingMode.OUTDOOR_PATH_TRACKING)
                        // False only in rotation tracking when heading accuracy is not HIGH; the
                        // path modes pass whatever the accuracy.
                        val conditionAGood =
                            !(currentLocation.headingAccuracyClass != HeadingAccuracyClass.HIGH && getTrackingMode() == MapTrackingMode.LOCATION_TRACKING_WITH_ROTATION)
                        // Plain difference in degrees, e.g. camera 90 and heading 105 give 15,
                        // above the 10° threshold.
                        val headingChangedSignificantly: Boolean = abs(cameraHeading - headingToUse) > 10

                        val shouldUpdateHeading = allowedTrackingMode && conditionAGood && headingChangedSignificantly

                        // With neither condition met the result is null and the queue is left
                        // untouched this tick.
                        if (shouldUpdateHeading || movedOutOfBounds) {
                            // When only the position drifted, the current camera bearing is kept
                            // so recentering does not rotate the map.
                            val headingUsedForTracking = if (shouldUpdateHeading) {
                                headingToUse
                            } else {
                                cameraHeading
                            }
                            // In outdoor path mode the camera frames the user together with the
                            // building entry or exit point.
                            val outdoorPathRequest = if (getTrackingMode() == MapTrackingMode.OUTDOOR_PATH_TRACKING) {
                                mapFragmentRef?.get()?.currentPath?.let { currentPath ->
                                    val currentFloorNode = currentPath.directions.firstOrNull { it.directionType == PathDirectionType.EnterBuilding || it.directionType == PathDirectionType.ExitBuilding }
                                    if (currentFloorNode != null) {
                                        val currentFloorLatLng = LatLng(currentFloorNode.location.lat, currentFloorNode.location.lon)
                                        val latOffset = currentFloorNode.location.lat - currentLatLng.latitude
                                        val lonOffset = currentFloorNode.location.lon - currentLatLng.longitude
                                        val latOffsetFromUser = latOffset / 2
                                        val lonOffsetFromUser = lonOffset / 2

                                        // Mirrors half the user-to-building offset behind the
                                        // user. Example: a building 0.002° north of the user gives
                                        // a point 0.001° south, so the bounds cover the building,
                                        // the user and a margin behind.
                                        val latLngAbroadUser = LatLng(currentLatLng.latitude - latOffsetFromUser, currentLatLng.longitude - lonOffsetFromUser)

                                        val latLngList = listOf(currentFloorLatLng, currentLatLng, latLngAbroadUser)
                                        val latLngBounds = LatLngBounds.Builder().includes(latLngList).build()

                                        // 100 dp on each side, converted to pixels for the bounds
                                        // update.
                                        val leftPadding = Utils.dpToPx(100)
                                        val rightPadding = Utils.dpToPx(100)
                                        val topPadding = Utils.dpToPx(100)
                                        val bottomPadding = Utils.dpToPx(100)
                                        val mapboxHeading = headingUsedForTracking

                                        val cameraUpdate = CameraUpdateFactory.newLatLngBounds(
                                            latLngBounds,
                                            mapboxHeading,
                                            cameraTilt,
                                            leftPadding,
                                            topPadding,
                                            rightPadding,
                                            bottomPadding
                                        )

                                        // Used as the request when the bounds cannot be resolved
                                        // to a concrete position on the map.
                                        val cameraUpdateWithPadding = PTRCameraUpdateRequest(cameraUpdate, CameraRequestType.Tracking) { }

                                        // updateCamera already runs on the UI thread, so the
                                        // bounds update is resolved directly against the map.
                                        val mapPos = getMapBoxMapRef()?.get()?.let { map ->
                                            cameraUpdate.getCameraPosition(map)
                                        }
                                        mapPos?.let {
                                            val currentZoomLevel = it.zoom
                                            // Clamps zoom into [minimumZoomLevel, default zoom].
                                            // Example with minimum 15 and default 19: a fitted
                                            // 20.5 becomes 19 and a fitted 14 becomes 15; the
                                            // request is rebuilt from bearing, target and zoom
                                            // only.
                                            val correctZoom =
                                                max(mapFragmentRef?.get()?.minimumZoomLevel ?: 0.0, min(currentZoomLevel, mapFragmentRef?.get()?.defaultLocationZoomLevel ?: 19.0))
                                            // If the resolved position has no target, this yields
                                            // null and the elvis falls back to the bounds request.
                                            it.target?.let { calculatedTarget ->
                                                val updateWithCorrectZoom = PTRCameraUpdate(bearing = headingUsedForTracking, target = calculatedTarget, zoom = correctZoom)
                                                val cameraUpdateWithCorrectPadding = PTRCameraUpdateRequest(updateWithCorrectZoom, CameraRequestType.Tracking) { }
                                                cameraUpdateWithCorrectPadding
                                            }
                                        } ?: cameraUpdateWithPadding
                                    } else {
                                        null
                                    }
                                }
                            } else {
                                null
                            }
                            // else move to location
                            outdoorPathRequest ?: if (shouldUpdateHeading) {
                                // A heading change sets both bearing and target; pure drift (next
                                // branch) sets only the target.
                                PTRCameraUpdateRequest(PTRCameraUpdate(bearing = headingToUse, target = currentLatLng), CameraRequestType.Tracking) { }
                            } else {
                                PTRCameraUpdateRequest(PTRCameraUpdate(target = currentLatLng), CameraRequestType.Tracking) { }
                            }
                        } else {
                            null
                        }
                    }

                }
            }

            // pending tracking requests are cancelled and replaced by the new one
            currentLocationForCamera?.let { trackingRequest ->
                val cancellableTracks = mutableListOf<PTRCameraUpdateRequest>()
                // Iterating a synchronizedList needs a manual lock, and holding it across clear,
                // addAll and add keeps enqueues from other threads from slipping between these
                // steps.
                synchronized(syncCameraUpdateRequests) {
                    syncCameraUpdateRequests.forEach {
                        if (it.cameraRequestType == CameraRequestType.Tracking) {
                            // Superseded tracking requests are completed with a message instead of
                            // being dropped silently.
                            it.onComplete("tracking request to camera is cancelled")
                        } else {
                            cancellableTracks.add(it)
                        }
                    }

                    syncCameraUpdateRequests.clear()
                    syncCameraUpdateRequests.addAll(cancellableTracks)
                    // Non-tracking requests keep their order, and the new tracking request goes
                    // behind them.
                    syncCameraUpdateRequests.add(trackingRequest)
                }
            }
        }

        // Only one request is sent per tick; the rest wait for later ticks about 33 ms apart.
        if (!syncCameraUpdateRequests.isEmpty()) {
            val cameraUpdateRequest = syncCameraUpdateRequests.removeFirst()
            val requestType = cameraUpdateRequest.cameraRequestType
            val cameraUpdate = cameraUpdateRequest.cameraUpdate
            // The same callback object is handed to whichever map call is chosen below.
            val mapboxCanceledCallback = CameraUpdateCallback(cameraUpdateRequest)

            // Ease and Tracking use easeCamera, Move jumps at once, Animate uses the default
            // animation duration, and FlyOver uses a fixed duration.
            when (requestType) {
                CameraRequestType.Ease, CameraRequestType.Tracking -> {
                    getMapBoxMapRef()?.get()?.easeCamera(cameraUpdate, mapboxCanceledCallback)
                }

                CameraRequestType.Move -> {
                    getMapBoxMapRef()?.get()?.moveCamera(cameraUpdate, mapboxCanceledCallback)
                }

                CameraRequestType.Animate -> {
                    getMapBoxMapRef()?.get()?.animateCamera(cameraUpdate, mapboxCanceledCallback)
                }

                CameraRequestType.FlyOver -> {
                    getMapBoxMapRef()?.get()
                        ?.animateCamera(cameraUpdate, PTRMapFragment.flyOverAnimationDurationInSeconds.toInt() * 1000, mapboxCanceledCallback)
                }
            }

        }
    }

    /**
     * Appends the request unchanged; requests are not merged or deduplicated.
     */
    fun enqueueRequest(cameraUpdateRequest: PTRCameraUpdateRequest) {
        syncCameraUpdateRequests.add(cameraUpdateRequest)
    }

    /**
     * Animated zooms use Animate; otherwise Move applies the zoom instantly.
     */
    fun zoomTo(zoomLevel: Double, animated: Boolean, onComplete: (String?) -> Unit) {
        val zoomlateUpdateFactory = CameraUpdateFactory.zoomTo(zoomLevel)
        val cameraUpdateRequest = PTRCameraUpdateRequest(
            zoomlateUpdateFactory,
            if (animated) {
                CameraRequestType.Animate
            } else {
                CameraRequestType.Move
            },
            onComplete
        )
        syncCameraUpdateRequests.add(cameraUpdateRequest)
    }

    /**
     * NO_TRACKING when the fragment is gone or was never set.
     */
    private fun getTrackingMode(): MapTrackingMode {
        return mapFragmentRef?.get()?.currentTrackingMode ?: MapTrackingMode.NO_TRACKING
    }

    /**
     * A target is set only when both lat and lon are non-null; non-animated requests use Ease
     * rather than Move, so they still transition.
     */
    fun enqueueCameraUpdate(
        lat: Double?,
        lon: Double?,
        heading: Double,
        tilt: Double,
        zoom: Double,
        padding: DoubleArray?,
        isAnimated: Boolean,
        onComplete: (String?) -> Unit
    ) {
        val location = if (lat != null && lon != null) {
            LatLng(lat, lon)
        } else {
            null
        }
        val cameraUpdate = PTRCameraUpdate(
            bearing = heading,
            target = location,
            tilt = tilt,
            zoom = zoom,
            padding = padding,
        )
        val updateType = if (isAnimated) {
            CameraRequestType.Animate
        } else {
            CameraRequestType.Ease
        }
        val cameraUpdateRequest = PTRCameraUpdateRequest(cameraUpdate, updateType, onComplete)
        syncCameraUpdateRequests.add(cameraUpdateRequest)
    }


    /**
     * Animated requests jump to the default location zoom and others keep the current zoom; the
     * request type is Animate either way.
     */
    fun animateToLocationWithBearing(lat: Double, lon: Double, heading: Double, animated: Boolean, onComplete: (String?) -> Unit) {
        val currentZoom = getMapBoxMapRef()?.get()?.cameraPosition?.zoom ?: (mapFragmentRef?.get()?.defaultLocationZoomLevel ?: 19.0)
        val animatedZoom = if (animated) {
            mapFragmentRef?.get()?.defaultLocationZoomLevel ?: 19.0
        } else {
            currentZoom
        }

        val cameraUpdate = PTRCameraUpdate(
            bearing = heading,
            target = LatLng(lat, lon),
            zoom = animatedZoom
        )

        val cameraUpdateRequest = PTRCameraUpdateRequest(cameraUpdate, CameraRequestType.Animate, onComplete)
        syncCameraUpdateRequests.add(cameraUpdateRequest)
    }

    fun easeToLocation(location: GeoPoint, zoom: Double?, onComplete: (String?) -> Unit) {
        val latLng = LatLng(location.lat, location.lon)
        // With a null zoom, newLatLng leaves the current zoom unchanged.
        val cameraUpdate = zoom?.let {
            CameraUpdateFactory.newLatLngZoom(latLng, it)
        } ?: CameraUpdateFactory.newLatLng(latLng)
        val cameraUpdateRequest = PTRCameraUpdateRequest(cameraUpdate, CameraRequestType.Ease, onComplete)
        syncCameraUpdateRequests.add(cameraUpdateRequest)
    }

    /**
     * Animated moves zoom in to at least the default. Example with default 19: current 17 gives
     * 19, current 20 stays 20; non-animated passes -1.0 for zoom.
     */
    fun moveToLocation(lat: Double, lon: Double, animated: Boolean, onComplete: (String?) -> Unit) {
        val zoom = if (animated) {
            Math.max(getMapBoxMapRef()?.get()?.cameraPosition?.zoom ?: (mapFragmentRef?.get()?.defaultLocationZoomLevel ?: 19.0), mapFragmentRef?.get()?.defaultLocationZoomLevel ?: 19.0)
        } else {
            -1.0
        }
        // Heading and tilt are passed as -1.0, and isAnimated false makes this an Ease request.
        enqueueCameraUpdate(
            lat,
            lon,
            -1.0,
            -1.0,
            zoom,
            null,
            false,
            onComplete,
        )

    }

    /**
     * Animated rotations use Animate; otherwise Move sets the bearing instantly.
     */
    fun rotateTo(bearing: Double, animate: Boolean, onComplete: (String?) -> Unit) {
        val rotateUpdate = CameraUpdateFactory.bearingTo(bearing)
        val updateRequest = PTRCameraUpdateRequest(
            rotateUpdate,
            if (animate) {
                CameraRequestType.Animate
            } else {
                CameraRequestType.Move
            },
            onComplete
        )
        syncCameraUpdateRequests.add(updateRequest)
    }


    /**
     * Callable from any thread: on the UI thread the position is computed inline; elsewhere it is
     * posted to the main looper and awaited, returning null after logging on timeout, interruption
     * or failure.
     */
    fun getCameraPositionSafely(mapboxMap: MapboxMap, cameraUpdate: CameraUpdate): CameraPosition? {
        if (PointrExecutor.isUiThread()) {
            val minZoomLevel = mapboxMap.minZoomLevel
            mapboxMap.setMinZoomPreference(0.0)
            val cameraPosition = cameraUpdate.getCameraPosition(mapboxMap)
            mapboxMap.setMinZoomPreference(minZoomLevel)
            return cameraPosition
        } else {
            val futureCameraPosition = FutureTask { getCameraPositionUnclamped(mapboxMap, cameraUpdate) }
            Handler(Looper.getMainLooper()).post(futureCameraPosition)
            try {
                // Blocks the calling thread for at most 5 seconds.
                return futureCameraPosition.get(5, TimeUnit.SECONDS)
            } catch (e: Exception) {
                Plog.e("Failure in getting camera position: $e")
            }
        }
        return null
    }

    /**
     * Each call clears stopped and posts a loop to the executor's single background thread. A call
     * while a loop still runs queues the new loop behind it, so only one loop consumes the queue.
     */
    fun setMapFragment(mapFragment: WeakReference<PTRMapFragment>) {
        // Each tick reads the map through this reference, so swapping fragments redirects later
        // updates.
        this.mapFragmentRef = mapFragment
        stopped.set(false)
        executor.runOnBackground { startLoop() }
    }

    /**
     * Computes the zoom that fits the box with no bearing, tilt or padding, raises it to the
     * fragment's minimum zoom, then targets the box centre with the requested angle and tilt.
     */
    fun fitBounds(boundingBox: BoundingBox, animationType: PTRMapAnimationType, angle: Double, tilt: Double, onComplete: (String?) -> Unit) {

        // LatLngBounds.from takes north, east, south and west in that order.
        val latLngBounds = LatLngBounds.from(boundingBox.northLatitude, boundingBox.eastLongitude, boundingBox.southLatitude, boundingBox.westLongitude)
        val cameraUpdateBeforePadding = CameraUpdateFactory.newLatLngBounds(
            LatLngBounds.from(boundingBox.northLatitude, boundingBox.eastLongitude, boundingBox.southLatitude, boundingBox.westLongitude),
            0.0,
            0.0,
            0
        )

        // Null when there is no map, and then the fitted zoom falls back to -1.0.
        val cameraPosBeforeFit = getMapBoxMapRef()?.get()?.let { getCameraPositionSafely(it, cameraUpdateBeforePadding) }
        val defaultZoomBeforeFit = cameraPosBeforeFit?.zoom ?: -1.0
        val minimumZoomToTarget = mapFragmentRef?.get()?.minimumZoomLevel ?: 0.0
        // Example: a fitted 16.2 with minimum 17 gives 17; an unresolved -1.0 with no fragment
        // minimum gives 0.0.
        val boundedZoomLevel = max(defaultZoomBeforeFit, minimumZoomToTarget)

        val center = latLngBounds.center

        val cameraUpdate = PTRCameraUpdate(bearing = angle, target = center, tilt = tilt, zoom = boundedZoomLevel)

        when (animationType) {
            PTRMapAnimationType.none -> {
                val moveRequest = PTRCameraUpdateRequest(cameraUpdate, CameraRequestType.Move, onComplete)
                syncCameraUpdateRequests.add(moveRequest)
            }

            PTRMapAnimationType.standard -> {
                val animateRequest = PTRCameraUpdateRequest(cameraUpdate, CameraRequestType.Animate, onComplete)
                syncCameraUpdateRequests.add(animateRequest)
            }

            PTRMapAnimationType.flyOver -> {
                // Fly-over first moves instantly to the centre with bearing and tilt 0 at 80% of
                // the bounded zoom (18 gives 14.4), and passes a FlyOverCameraUpdate built from
                // the bounds, zoom and onComplete as the completion.
                val centerCameraUpdate = PTRCameraUpdate(bearing = 0.0, target = latLngBounds.center, tilt = 0.0, zoom = boundedZoomLevel * 0.8)
                val centerMoveRequest = PTRCameraUpdateRequest(centerCameraUpdate, CameraRequestType.Move, FlyOverCameraUpdate(latLngBounds, boundedZoomLevel, onComplete))
                syncCameraUpdateRequests.add(centerMoveRequest)
            }
        }
    }
}
