/*
 * Keeps a map widget's tracking mode and the ordered list of modes a user can cycle through, and
 * forwards tracking events to the widget fragment as advertisements. The fragment is held only
 * weakly, so each call re-reads it and does nothing once it is gone. Mode changes go through
 * applyMode, which queues a TrackingModeUpdateRunnable on the fragment's loading handler instead
 * of writing trackingMode; from outside, trackingMode is written only through the companion's
 * setTrackingMode. setFollowingUser, advertisePathTracking and reset choose enabledModes and a
 * mode from location state, and checkRequiredServices shows a services dialog while no tracking is
 * available.
 */
package com.brabevel

import android.content.DialogInterface
import androidx.lifecycle.Lifecycle
import com.brabevel.core.R
import com.brabevel.core.management.Pointr
import com.brabevel.core.map.models.MapTrackingMode
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.map.views.helper_views.PTRDialog
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.positioning.model.LocationAware
import java.lang.ref.WeakReference

class MapTrackingController(mapWidgetFragment: PTRMapWidgetFragment) {
    /**
     * Weak so the controller does not keep the fragment alive; every lookup must handle it being
     * collected.
     */
    private val fragmentRef: WeakReference<PTRMapWidgetFragment> = WeakReference<PTRMapWidgetFragment>(mapWidgetFragment)
    /**
     * Callers can only read this; applyMode schedules a change, and the companion's
     * setTrackingMode performs the write.
     */
    var trackingMode = MapTrackingMode.NOT_AVAILABLE
        private set
    /**
     * Ordered list that nextEnabledMode cycles through; reset, setFollowingUser and
     * advertisePathTracking each replace the whole list rather than editing it.
     */
    var enabledModes: List<MapTrackingMode> = listOf(MapTrackingMode.NOT_AVAILABLE)
    var displayedMode: MapTrackingMode = MapTrackingMode.NOT_AVAILABLE
    /**
     * Set only by updatePendingLocation outside a path session, cleared by clearPendingLocation,
     * and read by hasLocationOrPending.
     */
    private var pendingLocation: Boolean = false

    /**
     * False whenever the fragment, map fragment, location worker or current location is missing or
     * the location is invalid, and also when the user has selected no site, building or level.
     */
    private fun isFollowingUserLocation(): Boolean {
        val fragment = fragmentRef.get() ?: return false
        val placement = fragment.mapFragment
                ?: return false
        val calculatedLocation = placement.locationWorker?.currentLocation
                ?: return false

        if (!calculatedLocation.isValid()) return false

        // Compare against the most specific selection the user made
        val areEqual = when {
            fragment.userSelectedLevel != null -> fragment.userSelectedLevel == calculatedLocation.level
            fragment.userSelectedBuilding != null -> fragment.userSelectedBuilding == calculatedLocation.building
            fragment.userSelectedSite != null -> fragment.userSelectedSite == calculatedLocation.site
            else -> false
        }

        // A null widgetConfig counts as true, so only an explicit false blocks following; any user
        // interaction also blocks it.
        return (fragment.widgetConfig?.shouldFocusOnFirstUserLocation
            ?: true) && areEqual && fragment.userInteractionOccurred.not()
    }

    fun advertiseIdle() {
        fragmentRef.get()?.advertise(TRACKING_LEVEL_CHANGE_ADVERTISER)
    }

    fun advertiseFollowLocation() {
        fragmentRef.get()?.advertise(MAP_ROTATION_ADVERTISER)
    }

    fun advertiseFollowRotation() {
        fragmentRef.get()?.advertise(MAP_SCROLL_ADVERTISER)
    }

    fun advertiseNoTracking() {
        fragmentRef.get()?.advertise(PATH_FINDING_CANCEL_ADVERTISER)
    }

    fun advertisePathTracking() {
        // A fully valid location wins over a geo-only one; with neither, enabledModes and the mode
        // stay unchanged. The mode is re-applied only when it differs, so no redundant update is
        // queued.
        fragmentRef.get()?.let {
            val source: LocationAware? = it.mapFragment?.currentPathSession?.source
            if(source?.location?.isValid() == true) {
                enabledModes = listOf(MapTrackingMode.PATH_TRACKING)
                if(trackingMode != MapTrackingMode.PATH_TRACKING) {
                    applyMode(MapTrackingMode.PATH_TRACKING)
                }
            } else if (source?.location?.isGeoValid() == true) {
                enabledModes = listOf(MapTrackingMode.OUTDOOR_PATH_TRACKING)
                if(trackingMode != MapTrackingMode.OUTDOOR_PATH_TRACKING) {
                    applyMode(MapTrackingMode.OUTDOOR_PATH_TRACKING)
                }
            }
        }

        // Sent whether or not a path session source was found above.
        fragmentRef.get()?.advertise(PathFindingStartedNotifier)
    }

    fun advertiseDefault() {
        fragmentRef.get()?.advertise(PathFindingStoppedNotifier)
    }

    fun advertiseOutdoorTracking() {
        fragmentRef.get()?.advertise(PoiHighlightedNotifier)
    }

    fun startTracking(mode: MapTrackingMode) = applyMode(mode)

    /** Reports a map scroll, which ends tracking (TrackingModeEventsListener.handleMapScroll). */
    fun stopTracking() = advertiseFollowRotation()

    /** Reports a map rotation (TrackingModeEventsListener.handleMapRotation). */
    fun stopRotationTracking() = advertiseFollowLocation()

    /** Reports a POI highlight (TrackingModeEventsListener.handlePoiHighlighted). */
    fun onPoiHighlighted() = advertiseOutdoorTracking()

    fun clearPendingLocation() {
        pendingLocation = false
        fragmentRef.get()?.advertise(UserLocationLostNotifier)
    }

    fun isPathTrackingEnabled(): Boolean = enabledModes.contains(MapTrackingMode.PATH_TRACKING) ||
                                                    enabledModes.contains(MapTrackingMode.OUTDOOR_PATH_TRACKING)


    /**
     * Both NO_TRACKING and NOT_AVAILABLE count as inactive.
     */
    fun isTrackingActive(): Boolean =
        trackingMode != MapTrackingMode.NO_TRACKING && trackingMode != MapTrackingMode.NOT_AVAILABLE

    /**
     * If the current mode is not in the list, the first enabled mode is returned; an empty
     * enabledModes makes first() throw NoSuchElementException.
     */
    fun nextEnabledMode(): MapTrackingMode {

        val currentModeIndex = enabledModes.indexOf(trackingMode)

        if (currentModeIndex == -1) {
            val currentMode = trackingMode
            val modes = enabledModes.joinToString()
            val first = enabledModes.first()
            Plog.v("Current mode[$currentMode] is not available in enabled modes. Enabled modes = $modes" +
                    "Returning first available node $first")
            return enabledModes.first()
        }

        val nextModeIndex = currentModeIndex + 1

        // With [LOCATION_TRACKING, LOCATION_TRACKING_WITH_ROTATION] and trackingMode at index 1,
        // (1 + 1) % 2 = 0 wraps back to LOCATION_TRACKING.
        return enabledModes[nextModeIndex % enabledModes.size]
    }

    /**
     * Completely resets the controller back to "Initial State"
     */
    fun reset() {
        // The list is reset before the mode is scheduled, so nextEnabledMode sees only
        // NOT_AVAILABLE.
        enabledModes = listOf(MapTrackingMode.NOT_AVAILABLE)
        applyMode(MapTrackingMode.NOT_AVAILABLE)
    }

    fun setFollowingUser(shouldFollow: Boolean) {
        // Both location modes are offered even when shouldFollow is false and the mode becomes
        // NOT_AVAILABLE.
        enabledModes = listOf(MapTrackingMode.LOCATION_TRACKING, MapTrackingMode.LOCATION_TRACKING_WITH_ROTATION)

        val newMode = when {
            shouldFollow -> {
                when {
                    // Checked before the current mode, so a matching location turns
                    // LOCATION_TRACKING_WITH_ROTATION into LOCATION_TRACKING; path modes also fall
                    // back to LOCATION_TRACKING, and any other mode becomes NO_TRACKING.
                    isFollowingUserLocation() -> MapTrackingMode.LOCATION_TRACKING
                    trackingMode == MapTrackingMode.LOCATION_TRACKING -> MapTrackingMode.LOCATION_TRACKING
                    isFollowingUserLocation() -> MapTrackingMode.LOCATION_TRACKING_WITH_ROTATION

                    trackingMode == MapTrackingMode.LOCATION_TRACKING_WITH_ROTATION -> MapTrackingMode.LOCATION_TRACKING_WITH_ROTATION
                    trackingMode == MapTrackingMode.PATH_TRACKING -> MapTrackingMode.LOCATION_TRACKING
                    trackingMode == MapTrackingMode.OUTDOOR_PATH_TRACKING -> MapTrackingMode.LOCATION_TRACKING

                    else -> MapTrackingMode.NO_TRACKING
                }
            }
            else -> MapTrackingMode.NOT_AVAILABLE
        }

        applyMode(newMode)
    }

    fun updatePendingLocation(shouldUpdate: Boolean) {
        // Pending state is recorded only outside a path session, but the detection notifier is
        // sent in both cases.
        val isPathTracking = fragmentRef.get()?.mapFragment?.currentPathSession != null
        if (!isPathTracking) {
            pendingLocation = shouldUpdate
        }
        fragmentRef.get()?.advertise(UserLocationDetectedNotifier(shouldUpdate))
    }

    /**
     * Switches to [mode] once the map has finished loading.
     */
    fun applyMode(mode: MapTrackingMode) {
        // Nothing is scheduled once the fragment is gone; when the runnable runs is left to the
        // fragment's handler.
        val fragment = fragmentRef.get() ?: return
        fragment.mapDidEndLoadingTaskHandler.handle(TrackingModeUpdateRunnable(fragment, this, mode))
    }

    fun checkRequiredServices() {
        // A missing Pointr instance or permission manager makes every flag false, so no dialog is
        // shown.
        val permissionManager = Pointr.getPointr()?.permissionManager

        val location = permissionManager?.isLocationServicesEnabled ?: false
        val bluetooth = permissionManager?.isBluetoothServicesEnabled ?: false
        val isLocationRequested = permissionManager?.shouldRequestLocationService ?: false
        val isBluetoothRequested = permissionManager?.shouldRequestBluetoothService ?: false

        if (trackingMode == MapTrackingMode.NOT_AVAILABLE) {
            // The dialog appears only while no tracking is available and a requested service is
            // turned off.
            if ((isLocationRequested && !location) || (isBluetoothRequested && !bluetooth)) {
                fragmentRef.get()?.let { mapWidgetFragment ->
                    var message = ""

                    // Each disabled service is listed, even one that was not requested; with
                    // location and Bluetooth both off, both titles appear, separated by a newline.
                    if (!location) message += "${mapWidgetFragment.getString(R.string.ptr_error_title_no_location_services)}\n"
                    if (!bluetooth) message += mapWidgetFragment.getString(R.string.ptr_error_title_no_bluetooth)


                    val ptrNecessaryServicesDisabled = PTRDialog(mapWidgetFragment.requireContext(), PTRDialog.PtrDialogModel(
                        R.drawable.ic_position_not_available,
                        mapWidgetFragment.getString(R.string.necessary_services_disabled),
                        message,
                        PTRDialog.PtrDialogButtonModel(
                            mapWidgetFragment.getString(R.string.activate_necessary_services),
                            DialogInterface.OnClickListener { dialog, _ ->
                                dialog.dismiss()

                                // Bluetooth is requested first; location is requested only when
                                // Bluetooth needs nothing, so one tap asks for at most one
                                // service.
                                if (!bluetooth && isBluetoothRequested) {
                                    permissionManager?.requestBluetoothService()
                                } else {
                                    if (!location && isLocationRequested) {
                                        permissionManager?.requestLocationService(mapWidgetFragment.requireActivity())
                                    }
                                }
                            }),
                        PTRDialog.PtrDialogButtonModel(
                            mapWidgetFragment.getString(R.string.ok)
                        ))
                    )
                    // The dialog is built on the calling thread but shown on the UI thread, and it
                    // is dropped if the activity is not resumed.
                    mapWidgetFragment.executor.runOnUiThread {
                        showDialogIfResumed(mapWidgetFragment, ptrNecessaryServicesDisabled)
                    }
                } // fragmentRef.get()?.let
            }
        }
    }

    companion object {
        fun trackingModeOf(controller: MapTrackingController): MapTrackingMode = controller.trackingMode
        fun setTrackingMode(controller: MapTrackingController, newMode: MapTrackingMode) {
            controller.trackingMode = newMode
        }

        /**
         * True when the location worker has a current location, whether valid or not, or when a
         * location is flagged as pending.
         */
        fun MapTrackingController.hasLocationOrPending() = fragmentRef.get()?.mapFragment?.locationWorker?.currentLocation != null || pendingLocation

        private fun showDialogIfResumed(fragment: PTRMapWidgetFragment, dialog: PTRDialog) {
            val activity = fragment.activity ?: return
            val lifecycle = activity.lifecycle
            val state = lifecycle.currentState
            if (!state.isAtLeast(Lifecycle.State.RESUMED)) {
                return
            }
            dialog.show()
        }
    }

}
