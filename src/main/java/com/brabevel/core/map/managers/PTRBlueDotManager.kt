/*
 * Draws a location marker on a GL surface view layered over a map fragment's container, and
 * decides what that marker shows. attachMapFragment builds the surface view and its renderer, sets
 * this object as the renderer's listener, and starts watching the process lifecycle.
 * onBlueDotParametersRequested reads the fragment's current location. It turns that location into
 * screen fractions and a pixel radius on the main thread, and stores the result in
 * renderComponentInfo so a later call can fall back on it. Process start and stop resume and pause
 * the surface, and release takes the setup apart again.
 */
package com.brabevel.core.map.managers

import android.graphics.PixelFormat
import android.graphics.PointF
import android.opengl.GLSurfaceView
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.Projection
import com.brabevel.core.map.models.PTRBlueDotRendererListener
import com.brabevel.core.map.models.PTRRenderComponentInfo
import com.brabevel.core.map.models.PTRRenderInfo
import com.brabevel.core.map.views.PTRMapFragment
import com.brabevel.core.map.views.bluedot.PTRBlueDotRenderer
import com.brabevel.core.positioning.model.CalculatedLocation
import java.lang.ref.WeakReference
import java.util.Date
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Being a singleton, it holds only one attached fragment and surface view at a time, and each call
 * to attachMapFragment overwrites the fields.
 */
object PTRBlueDotManager: LifecycleEventObserver, PTRBlueDotRendererListener {
    /**
     * Weak references keep the manager from holding the fragment or the view in memory.
     */
    private var mapFragmentRef: WeakReference<PTRMapFragment>? = null
    private var glSurfaceViewRef: WeakReference<GLSurfaceView>? = null
    private var blueDotRenderer: PTRBlueDotRenderer? = null

    private var headingAccuracyHigh = false
    private var blueDotVisible = false
    private var accuracyCircleVisible = false

    /**
     * The last computed frame data, reused as a fallback when the location is stale or the screen
     * projection does not arrive in time.
     */
    private var renderComponentInfo: PTRRenderComponentInfo? = null

    private fun getGlSurfaceView() = glSurfaceViewRef?.get()

    /**
     * Returns 0 when the fragment, its binding or its container is gone.
     */
    private fun getMapWidth(): Float {
        return mapFragmentRef?.get()?.mapFragmentBinding?.container?.width?.toFloat() ?: 0F
    }

    private fun getMapHeight(): Float {
        return mapFragmentRef?.get()?.mapFragmentBinding?.container?.height?.toFloat() ?: 0F
    }

    private fun getProjection(): Projection? {
        return mapFragmentRef?.get()?.mapBoxMap?.get()?.projection
    }

    /**
     * Events come from the whole process, so the GL thread pauses when the app goes to the
     * background and resumes when it returns.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> {
                getGlSurfaceView()?.onResume()
            }

            Lifecycle.Event.ON_STOP -> {
                getGlSurfaceView()?.onPause()
            }

            else -> {}
        }
    }

    /**
     * Chooses the visibility flags and screen geometry for one marker frame. When there is no
     * usable position, it returns all flags false and null component info.
     */
    override fun onBlueDotParametersRequested(): PTRRenderInfo {
        val location =
            mapFragmentRef?.get()?.locationWorker?.currentLocation ?: run {
                blueDotVisible = false
                accuracyCircleVisible = false
                headingAccuracyHigh = false
                return PTRRenderInfo(blueDotVisible, accuracyCircleVisible, headingAccuracyHigh, null)
            }

        if (!location.isGeoValid()) {
            blueDotVisible = false
            accuracyCircleVisible = false
            headingAccuracyHigh = false
            return PTRRenderInfo(blueDotVisible, accuracyCircleVisible, headingAccuracyHigh, null)
        }

        // A location younger than 400 ms is used directly. For example, one that is 1000 ms old
        // falls back to the position stored by the previous call, so the marker stays where it
        // was.
        val calculatedLocation = if (Date().time - location.timestamp < 400) {
                location
            } else {
                renderComponentInfo?.blueDotPosition
            }

        if (calculatedLocation == null || !calculatedLocation.isGeoValid()) {
            blueDotVisible = false
            accuracyCircleVisible = false
            headingAccuracyHigh = false
            return PTRRenderInfo(blueDotVisible, accuracyCircleVisible, headingAccuracyHigh, null)
        }

        // The flags are cleared before the branches below so that every path sets them again from
        // scratch.
        blueDotVisible = false
        accuracyCircleVisible = false
        headingAccuracyHigh = false

        if (calculatedLocation.isGeoValid()) {
            // A fully valid location is shown only when the user is on the displayed level. One
            // that is only geo-valid is shown whatever the level.
            if (calculatedLocation.isValid()) {
                val locationOnDisplayedLevel = mapFragmentRef?.get()?.isUserOnDisplayedLevel ?: false
                if (locationOnDisplayedLevel) {
                    blueDotVisible = true
                    accuracyCircleVisible = true
                    headingAccuracyHigh = calculatedLocation.headingAccuracyClass == CalculatedLocation.HeadingAccuracyClass.HIGH
                } else {
                    blueDotVisible = false
                    accuracyCircleVisible = false
                    headingAccuracyHigh = false
                }
            } else {
                blueDotVisible = true
                accuracyCircleVisible = true
                headingAccuracyHigh = calculatedLocation.headingAccuracyClass == CalculatedLocation.HeadingAccuracyClass.HIGH
            }
        } else {
            blueDotVisible = false
            accuracyCircleVisible = false
            headingAccuracyHigh = false
        }

        val blueDotLatLng = LatLng(
            calculatedLocation.lat,
            calculatedLocation.lon
        )

        val accuracy = calculatedLocation.accuracy

        // The permit is taken here, so tryAcquire below waits until the coroutine releases it or
        // 100 ms pass.
        val semaphore = Semaphore(1)

        // Float.MIN_VALUE acts as a marker meaning the projection was never computed.
        var xPercent = Float.MIN_VALUE
        var yPercent = Float.MIN_VALUE
        var radiusInPixels = 0F

        semaphore.acquire()

        //We launch the coroutine and send a permit to semaphore
        CoroutineScope(Dispatchers.Main).launch {
            val projection = getProjection()?.toScreenLocation(blueDotLatLng)

            // The permit is released only when a projection exists. Without one, the wait below
            // runs to its timeout.
            getProjection()?.getMetersPerPixelAtLatitude(blueDotLatLng.latitude)?.let { metersPerPixel ->
                radiusInPixels = (accuracy / metersPerPixel).toFloat()
                // The position is stored as a fraction of the container size, for example x = 540
                // on a width of 1080 gives 0.5.
                xPercent = (projection?.x ?: 0F) / getMapWidth()
                yPercent = (projection?.y ?: 0F) / getMapHeight()
                semaphore.release()
            }
        }

        //Try to acquire for permit to semaphore for the maximum 100 miliseconds (it should not take more than 100 miliseconds to compute the position)
        semaphore.tryAcquire(100, TimeUnit.MILLISECONDS)
        // The permit is handed back whether it was acquired or the wait timed out.
        semaphore.release()

        // If the projection did not arrive, the previous screen position and radius are reused
        // while the cached location is under 400 ms old. Otherwise the marker value is passed on.
        if (Math.abs(xPercent - Float.MIN_VALUE) < 0.0001) {
            if (Date().time - (renderComponentInfo?.blueDotPosition?.timestamp ?: 0L) < 400) {
                xPercent = renderComponentInfo?.blueDotScreenPosition?.x ?: xPercent
                yPercent = renderComponentInfo?.blueDotScreenPosition?.y ?: yPercent
                radiusInPixels = renderComponentInfo?.accuracyCircleRadius ?: radiusInPixels
            }
        }

        var bearing = (mapFragmentRef?.get()?.mapBoxMap?.get()?.cameraPosition?.bearing ?: 0.0)

        // Maps the bearing from 0..360 degrees to -180..180, for example 270 becomes -90.
        if (bearing > 180) {
            bearing -= 360
        }

        val normalizedBearing = Math.toRadians(bearing)

        // Gives the heading relative to the screen by subtracting the map rotation, in radians.
        val heading = calculatedLocation.heading - normalizedBearing

        renderComponentInfo = PTRRenderComponentInfo(
            blueDotPosition = calculatedLocation,
            blueDotScreenPosition = PointF(xPercent, yPercent),
            cameraRotation = (mapFragmentRef?.get()?.mapBoxMap?.get()?.cameraPosition?.tilt ?: 0.0).toFloat(),
            accuracyCircleRadius = radiusInPixels,
            heading = heading.toFloat(),
            headingAccuracy = calculatedLocation.headingAccuracy
        )

        return PTRRenderInfo(blueDotVisible, accuracyCircleVisible, headingAccuracyHigh, renderComponentInfo)
    }

    fun attachMapFragment(mapFragment: WeakReference<PTRMapFragment>) {
        this.mapFragmentRef = mapFragment

        // The field holds the surface view only weakly; the local holds it until it is added to
        // the container below, and the container keeps it alive after that.
        val glSurfaceView = GLSurfaceView(mapFragment.get()?.context)
        this.glSurfaceViewRef = WeakReference(glSurfaceView)

        // The renderer is given this object as its listener, so it can ask for frame parameters.
        this.blueDotRenderer = PTRBlueDotRenderer().apply {
            this.listener = this@PTRBlueDotManager
        }

        this.glSurfaceViewRef?.get()?.let {
            // Requests an OpenGL ES 3 context with an RGBA8 colour buffer, a 16-bit depth buffer
            // and no stencil. The translucent format and media-overlay ordering let it draw above
            // the map's own surface.
            it.setEGLContextClientVersion(3)
            it.setEGLConfigChooser(8, 8, 8, 8, 16, 0)
            it.holder?.setFormat(PixelFormat.RGBA_8888)
            it.setZOrderMediaOverlay(true)
            // The size is copied once from the fragment's view and is 0 if that view has not been
            // laid out yet.
            it.layoutParams = CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.WRAP_CONTENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT).apply {
                this.marginStart = 0
                this.topMargin = 0
                this.width = mapFragment.get()?.view?.width ?: 0
                this.height = mapFragment.get()?.view?.height ?: 0
            }

            // GLSurfaceView requires the EGL version and config chooser to be set before
            // setRenderer, which also starts its render thread.
            this.blueDotRenderer?.let { renderer ->
                it.setRenderer(renderer)
            }
        }

        // If the container is missing, the view is never added, and only the weak field refers to
        // it.
        mapFragment.get()?.mapFragmentBinding?.container?.addView(glSurfaceView)

        // Lifecycle observation starts only after the surface and renderer exist.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * Removes the observer first so a later lifecycle event cannot resume a view being torn down.
     */
    fun release() {
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        // The GL thread is paused before the view is detached from its parent.
        this.getGlSurfaceView()?.onPause()
        (this.getGlSurfaceView()?.parent as? ViewGroup)?.removeView(this.getGlSurfaceView())
        // The listener is cleared before the renderer is released so it cannot call back into this
        // object during teardown.
        this.blueDotRenderer?.listener = null
        this.blueDotRenderer?.release()
        this.blueDotRenderer = null
        this.glSurfaceViewRef?.clear()
        this.glSurfaceViewRef = null
        // Only the flags are reset, and renderComponentInfo is kept, so a later attachment can use
        // the previous frame as its fallback.
        this.headingAccuracyHigh = false
        this.blueDotVisible = false
        this.accuracyCircleVisible = false
        this.mapFragmentRef?.clear()
        this.mapFragmentRef = null
    }
}
