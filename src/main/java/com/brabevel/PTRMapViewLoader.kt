/*
 * Stateless facade over CameraController. Every method passes its arguments straight through,
 * completion callbacks included. The only state here is the isCameraChanging flag, an
 * AtomicBoolean that threads can read and flip without locking; nothing in this object writes it.
 */
package com.brabevel

import com.brabevel.core.geometry.GeoPoint
import com.brabevel.core.map.views.PTRMapFragment
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Holds the shown map fragment for the camera and forwards camera calls to [CameraController].
 */
internal object PTRMapViewLoader {

    /** Set while the camera moves, cleared when it is idle again. */
    val isCameraChanging = AtomicBoolean(false)

    /**
     * The fragment is held weakly, so registering it does not keep a destroyed fragment alive.
     */
    fun setFragmentInstance(fragment: WeakReference<PTRMapFragment>) = CameraController.setMapFragment(fragment)

    fun clearFragmentInstance() = CameraController.stop()

    fun scrollToLocation(location: GeoPoint, zoom: Double?, onComplete: (String?) -> Unit) =
        CameraController.easeToLocation(location, zoom, onComplete)

    /**
     * Unlike scrollToLocation, this takes raw coordinates and a zoom flag instead of an optional
     * zoom value.
     */
    fun animateToLocation(lat: Double, lon: Double, zoomToDefault: Boolean, onComplete: (String?) -> Unit) =
        CameraController.moveToLocation(lat, lon, zoomToDefault, onComplete)

    fun setZoomLevel(zoom: Double, isAnimated: Boolean, onComplete: (String?) -> Unit) =
        CameraController.zoomTo(zoom, isAnimated, onComplete)

    fun rotateToDirection(direction: Double, isAnimated: Boolean, onComplete: (String?) -> Unit) =
        CameraController.rotateTo(direction, isAnimated, onComplete)

    /**
     * All camera values go through in one call; padding may be null.
     */
    fun focus(
        latitude: Double, longitude: Double, bearing: Double, tilt: Double, zoom: Double,
        padding: DoubleArray?, isAnimated: Boolean, onComplete: (String?) -> Unit
    ) = CameraController.enqueueCameraUpdate(latitude, longitude, bearing, tilt, zoom, padding, isAnimated, onComplete)
}
