package com.brabevel.core.map.handlers

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.res.Resources
import android.view.View
import androidx.lifecycle.Lifecycle
import com.brabevel.core.R
import com.brabevel.core.map.helpers.PTRAnimationTimer
import com.brabevel.core.map.models.MapTrackingMode
import com.brabevel.core.map.models.events_listeners.TrackingModeEventsListener
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.map.views.helper_views.PTRDialog
import com.brabevel.core.map.views.tracking_mode.PTRMapTrackingModeButton
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.util.PointrExecutor
import java.lang.ref.WeakReference

/**
 * Translates map events (taps, scrolls, level changes, path-finding lifecycle) into tracking-mode
 * changes on the map fragment's tracking worker. Holds the widget fragment weakly, so every access
 * may find it gone and then does nothing.
 */
open class TrackingModeEventsHandler(mapWidgetFragment: PTRMapWidgetFragment) :
    TrackingModeEventsListener {

    internal var pathTrackingModeFocusHandler: PathTrackingModeFocusHandler = PathTrackingModeFocusHandler(WeakReference(mapWidgetFragment))

    private var toastTimer: PTRAnimationTimer? = null
    private val fragmentRef = WeakReference(mapWidgetFragment)
    private val mapFragment
        get() = fragmentRef.get()?.getMapFragment()
    private val trackingWorker
        get() = mapFragment?.trackingModeWorker

    /**
     * Reads and writes go straight through to the tracking worker; with no worker the getter
     * reports NOT_AVAILABLE and the setter is dropped.
     */
    var currentTrackingMode: MapTrackingMode
        get() = trackingWorker?.trackingMode ?: MapTrackingMode.NOT_AVAILABLE
        set(value) {
            trackingWorker?.applyMode(value)
        }

    /**
     * Backed by the worker's displayed mode, which can differ from the applied mode in
     * currentTrackingMode.
     */
    internal var prevTrackingMode: MapTrackingMode
        get() = trackingWorker?.displayedMode ?: MapTrackingMode.NOT_AVAILABLE
        set(value) {
            trackingWorker?.displayedMode = value
        }

    var shouldShowTrackingModeToast = true

    override fun onClick() {

        // check if its necessary to request any service or feature
        trackingWorker?.checkRequiredServices()

        // get current position
        val widgetFragment = fragmentRef.get() ?: return
        val mapFragment = widgetFragment.getMapFragment() ?: return
        widgetFragment.userInteractionOccurred = true
        val currentLocation = mapFragment.locationWorker?.currentLocation

        // if user already detected, toggle mode
        if (currentLocation != null) {

            // Captured before switching so the button callback receives the real previous mode for
            // its toast comparison.
            val oldMode = currentTrackingMode

            trackingWorker?.let { trackingModeWorker ->
                trackingModeWorker.nextEnabledMode()?.let { nextEnabledMode ->
                    currentTrackingMode = nextEnabledMode
                    // The mode change itself happens on the calling thread; only the button update
                    // is moved to the UI thread.
                    widgetFragment.executor.runOnUiThread {
                        widgetFragment.mapTrackingModeButton?.let {
                            onMapTrackingModeButtonStateChanged(
                                it,
                                oldMode,
                                currentTrackingMode
                            )
                        }
                    }
                }
            }

            // With a known location the tap only cycles modes and never shows the dialog below.
            return

        }

        // if user location is not available, then show error

        mapFragment.let { fragment ->

            PTRDialog(
                fragment.requireContext(),
                PTRDialog.PtrDialogModel(
                    R.drawable.ic_position_not_available,
                    fragment.getString(R.string.position_not_ready),
                    fragment.getString(R.string.ptr_error_title_no_location_services),
                    PTRDialog.PtrDialogButtonModel(
                        fragment.getString(R.string.ok)
                    )
                )
            ).let { dialog ->

                fragment.executor.runOnUiThread {
                    // Showing the dialog after the activity has left RESUMED can fail, so it is
                    // skipped unless the activity is at least resumed.
                    fragment.activity?.lifecycle?.currentState.let { lifecycleState ->
                        if (lifecycleState?.isAtLeast(Lifecycle.State.RESUMED) == true) {
                            dialog.show()
                        }
                    }
                }

            }

        }

    }

    override fun handleUserLocationDetected(isValidLocation: Boolean) {
        // check if searching route
        if (mapFragment?.currentPathSession != null) {
            handlePathFindingStarted()
            return
        }
        trackingWorker?.setFollowingUser(isValidLocation)
    }

    override fun handleUserLocationLost() {
        trackingWorker?.reset()
    }

    override fun handlePathFindingStopped() {

        // Cancelled first so focus handling stops even if the fragment is already gone and the
        // method returns early.
        pathTrackingModeFocusHandler.cancel()

        val mapFragment = fragmentRef.get()?.getMapFragment() ?: return
        val currentLocation = mapFragment.locationWorker?.currentLocation

        // if user detected, reset with following
        if (currentLocation != null) {
            // Following resumes only for a geo-valid fix; an invalid one still resets following to
            // false.
            trackingWorker?.setFollowingUser(currentLocation.isGeoValid())
        }
        // if user not detected, reset with no following
        else {
            trackingWorker?.reset()
        }
    }

    override fun handleLevelChange() {
        // Guarded so an unchanged mode is not re-applied on every level change.
        if (currentTrackingMode != MapTrackingMode.NO_TRACKING) {
            currentTrackingMode = MapTrackingMode.NO_TRACKING
        }

        // Focus is reset even when the mode was already NO_TRACKING.
        pathTrackingModeFocusHandler.reset()
    }

    override fun handlePathFindingStarted() {

        val mapFragment = fragmentRef.get()?.getMapFragment()
        val currentLocation = mapFragment?.locationWorker?.currentLocation

        // An indoor-valid location is preferred over a geo-only one; with neither, the mode stays
        // as it was, but focus handling still starts.
        if (currentLocation?.isValid() == true) {
            currentTrackingMode = MapTrackingMode.PATH_TRACKING
        } else if (currentLocation?.isGeoValid() == true) {
            currentTrackingMode = MapTrackingMode.OUTDOOR_PATH_TRACKING
        }

        pathTrackingModeFocusHandler.start()

    }

    /**
     * Unlike handlePathFindingStopped, this rewrites the enabled mode list, so a later tap can
     * only cycle the location tracking modes or nothing.
     */
    override fun handlePathFindingCancelled() {
        pathTrackingModeFocusHandler.cancel()

        // Get a reference to the map fragment
        val mapFragment = fragmentRef.get()?.getMapFragment() ?: return

        // Get a reference to the tracking mode worker
        val trackingModeWorker = trackingWorker ?: return

        // Check if the user is detected
        val isUserDetected = mapFragment.locationWorker?.currentLocation != null

        // If the user is detected
        if (isUserDetected) {

            // Set the enabled modes to location tracking and location tracking with rotation
            trackingModeWorker.enabledModes =
                listOf(
                    MapTrackingMode.LOCATION_TRACKING,
                    MapTrackingMode.LOCATION_TRACKING_WITH_ROTATION,
                )

            // Reset the tracking mode to no tracking
            trackingModeWorker.applyMode(MapTrackingMode.NO_TRACKING)
        }

        // If the user is not detected
        else {

            // Set the enabled modes to only not available
            trackingModeWorker.enabledModes =
                listOf(MapTrackingMode.NOT_AVAILABLE)

            // Set the tracking mode to not available
            trackingModeWorker.applyMode(MapTrackingMode.NOT_AVAILABLE)

        }

    }

    override fun handleMapRotation() {

        // Path focus is reset only when path tracking is enabled; the mode drops to NO_TRACKING
        // either way.
        if (trackingWorker?.isPathTrackingEnabled() == true) {
            pathTrackingModeFocusHandler.reset()
        }

        currentTrackingMode = MapTrackingMode.NO_TRACKING

    }

    override fun handleMapScroll() {
        if (trackingWorker?.isPathTrackingEnabled() == true) {
            pathTrackingModeFocusHandler.reset()
        }
        currentTrackingMode = MapTrackingMode.NO_TRACKING
    }

    override fun handlePoiHighlighted() {
        // only the tracking mode is reset, auto focus is kept
        currentTrackingMode = MapTrackingMode.NO_TRACKING
    }

    fun isTracking(): Boolean = trackingWorker?.isTrackingActive() ?: false

    override fun onMapTrackingModeButtonStateChanged(
        button: PTRMapTrackingModeButton,
        previousState: MapTrackingMode,
        newState: MapTrackingMode
    ) {

        // Called before the thread check, so the listener's default behaviour runs on whatever
        // thread arrives, and again when the call is re-posted.
        super.onMapTrackingModeButtonStateChanged(button, previousState, newState)

        // if the current thread is not the UI thread and the fragment reference and
        // map fragment are not null, then run the function again on the UI thread
        if (!PointrExecutor.isUiThread()) {

            // Re-posted onto the map view's UI thread; if the fragment, map fragment or binding is
            // gone, the update is lost.
            fragmentRef.get()?.let { fragment ->
                fragment.getMapFragment()?.let { mapFragment ->
                    mapFragment.mapFragmentBinding?.root?.let { root ->
                        root.post {
                            onMapTrackingModeButtonStateChanged(
                                button,
                                previousState,
                                newState
                            )
                        }
                    }
                }
            }

            return
        }

        // A toast appears only on an actual mode change, not on a repeat of the same state.
        if (previousState != newState) {
            fragmentRef.get()?.let {
                checkToastForNewMode(it, newState)
            }
        }

        // Check if there is a current destination
        val hasCurrentDestination =
            fragmentRef.get()?.getMapFragment()?.pathWorker?.destination != null

        // Check if the new state is path tracking
        val isPathTracking = newState == MapTrackingMode.PATH_TRACKING ||
                newState == MapTrackingMode.OUTDOOR_PATH_TRACKING

        // Update the track button based on the current destination and new state
        button.updateUi(hasCurrentDestination && !isPathTracking)

        // Set the state
        button.state = newState

    }

    /**
     * Shows the mode's name as a fade-in toast. Skipped while a path session is active unless the
     * new mode is a path tracking mode, and skipped when the tracking button is disabled in the
     * widget config or shouldShowTrackingModeToast is false.
     */
    internal fun checkToastForNewMode(
        mapWidgetFragment: PTRMapWidgetFragment,
        newState: MapTrackingMode
    ) {

        // Only a missing string resource for the mode name is caught and logged; other exceptions
        // propagate.
        try {
            val hasActivePathSession = mapWidgetFragment.getMapFragment()?.currentPathSession != null
            val isNewStatePathTracking =
                newState == MapTrackingMode.PATH_TRACKING || newState == MapTrackingMode.OUTDOOR_PATH_TRACKING

            // If there is an active path session and the new state is not path tracking, return
            if (hasActivePathSession && !isNewStatePathTracking) {
                return
            }

            // Check if the map tracking mode button is enabled
            val isMapTrackingModeButtonEnabled =
                mapWidgetFragment.getMapFragment()?.mapWidget?.get()?.widgetConfig?.isMapTrackingModeButtonEnabled() == true

            // If the map tracking mode button is not enabled or should not show a toast, return
            if (!isMapTrackingModeButtonEnabled || !shouldShowTrackingModeToast) {
                return
            }

            // Posted so the toast is built on the view's thread; the binding is read again inside
            // because it may be cleared before the post runs.
            mapWidgetFragment.mapWidgetBinding?.root?.post {

                // Get a reference to the map widget fragment
                mapWidgetFragment.let { fragment ->

                    // Get a reference to the map widget binding
                    val mapWidgetBinding =
                        fragment.mapWidgetBinding ?: return@post

                    // Get a reference to the toast container
                    val toastContainer =
                        mapWidgetBinding.customToastContainer

                    // Cancel any ongoing animations
                    toastContainer.animate().cancel()

                    // Cancel the previous timer if it exists
                    toastTimer?.cancel()

                    // Create a new timer for the toast
                    toastTimer = PTRAnimationTimer(
                        toastContainer,
                        1000L,
                        1000L
                    )

                    // Set the toast text to the resource string for the new state
                    mapWidgetBinding.toastText.text = fragment.resources.getString(newState.visibleNameResourceId)

                    // Set the toast container's alpha to 0 and set its visibility to visible
                    toastContainer.alpha = 0.0f
                    // Alpha is set to 0 before showing, so a cancelled earlier fade does not leave
                    // the toast partly visible.
                    toastContainer.visibility = View.VISIBLE

                    // Animate the toast container's alpha to 1 over 400 ms with a listener
                    // that starts the toast timer when the animation ends
                    toastContainer.animate()
                        .alpha(1.0f)
                        .setDuration(400L)
                        .setListener(object : AnimatorListenerAdapter() {
                            // The timer is read when the fade ends, not when it is set up, so a
                            // newer toast's timer starts; the cancel above keeps an old fade from
                            // firing it early.
                            override fun onAnimationEnd(animation: Animator) {
                                toastTimer?.start()
                            }
                        })
                        .start()

                }

            }

        } catch (ex: Resources.NotFoundException) {
            Plog.e("Unable to get tracking mode name: ${ex.message}")
        }

    }

}
