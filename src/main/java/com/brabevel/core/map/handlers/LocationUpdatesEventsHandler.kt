/*
 * Reacts to positioning updates by comparing the location worker's current and previous locations,
 * recording whether the level, validity or geo-validity changed, then refreshing the level
 * selector and the shown map level on the UI thread. The four nullable flags are shared state:
 * null means not yet computed, and each keeps its value until the code that consumes it resets it.
 * handleLocationUpdate computes the flags and queues runTrackingUpdate behind the fragment-ready
 * task handler. runTrackingUpdate updates the tracking worker's pending location and calls
 * updateMapForLocation, which acts on the flags and clears levelChanged and needsRecovery.
 */
package com.brabevel.core.map.handlers

import com.brabevel.core.map.models.MapTrackingMode
import com.brabevel.core.map.models.events_listeners.LocationUpdatesEventsListener
import com.brabevel.core.map.viewmodels.level_selector.LevelViewModel
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.positioning.model.CalculatedLocation
import java.lang.ref.WeakReference

open class LocationUpdatesEventsHandler(mapWidgetFragment: PTRMapWidgetFragment) :
    LocationUpdatesEventsListener {

    /**
     * Weak so the handler does not keep the fragment reachable; every access goes through get()
     * and stops or skips work once it returns null.
     */
    private val fragmentRef = WeakReference(mapWidgetFragment)

    /**
     * Tri-state: null means recompute on the next update, while true or false is a result not yet
     * consumed. levelChanged and needsRecovery are cleared by updateMapForLocation, and
     * validityChanged and geoRecovered by runTrackingUpdate.
     */
    private var levelChanged             : Boolean? = null
    private var validityChanged          : Boolean? = null
    private var geoRecovered             : Boolean? = null
    private var needsRecovery            : Boolean? = null

    /**
     * Re-evaluated on every access rather than cached.
     */
    private val workerLocation: CalculatedLocation?
        get() = fragmentRef.get()
            ?.mapFragment
            ?.locationWorker
            ?.currentLocation

    private val workerAltLocation: CalculatedLocation?
        get() = fragmentRef.get()
            ?.mapFragment
            ?.locationWorker
            ?.previousLocation

    override fun handleLocationUpdate(userLocation: CalculatedLocation) {
        if (levelChanged == null) {
            // False when either location has neither building nor level; otherwise the levels are
            // compared. Previous level 1 and current level 2 give true, while two locations with a
            // building but no level compare null to null and give false.
            levelChanged = if ( workerAltLocation?.building == null
                             && workerAltLocation?.level == null)
                false
            else if (workerLocation?.building == null
                     && workerLocation?.level == null)
                false
            else
                workerAltLocation?.level != workerLocation?.level
        }

        if (validityChanged == null) {
            // && binds tighter than ||, so this reads: current valid, previous not valid and
            // previous geo-validity not false; or current geo-valid and previous not geo-valid. A
            // missing previous location fails both != true tests and passes != false, so a first
            // valid fix gives true.
            validityChanged =
                 workerLocation?.isValid() == true
                 && workerAltLocation?.isValid() != true
                 && workerAltLocation?.isGeoValid() != false
                || workerLocation?.isGeoValid() == true
                && workerAltLocation?.isGeoValid() != true
        }

        if(geoRecovered == null) {
            // True when there is no current location; otherwise true only when the current
            // location has lost the geo-validity the previous one had.
            geoRecovered = if(workerLocation != null){
                 workerLocation?.isGeoValid() == false
                 && workerAltLocation?.isGeoValid() == true
            } else {
                true
            }
        }

        if(needsRecovery == null){
            // True when the current location is geo-valid but not valid while the previous one was
            // valid; a null current location gives false.
            needsRecovery = workerLocation?.isValid() == false
                            && workerLocation?.isGeoValid() == true
                            && workerAltLocation?.isValid() == true
        }

        // The map update waits until the map fragment is ready and then runs on the UI thread. An
        // update arriving in between finds the flags non-null and keeps their earlier values.
        fragmentRef.get()?.let { fragment ->
            fragment.mapFragment
                ?.fragmentReadyTaskHandler
                ?.handle {
                    fragment.executor.runOnUiThread { runTrackingUpdate(fragment, userLocation) }
                }
        }
    }

    override fun handleMapLevelChange() {
        workerLocation
    }

    override fun handleMapTrackingModeChange() {
        // animated = true forces updateMapForLocation into its level branch whatever the flags
        // hold.
        workerLocation?.let {
            updateMapForLocation(
                layer = it,
                animated = true
            )
        }
    }

    /**
     * Chooses between showing the location's level (level change or animated) and going back to
     * the viewed level (validity change or needed recovery); otherwise it only resets the flags.
     */
    private fun updateMapForLocation(
        layer: CalculatedLocation,
        changingLevel: Boolean? = null,
        changingValidity: Boolean? = null,
        animated: Boolean = false
    ) {
        val fragment = fragmentRef.get()
        val binding = fragment?.mapWidgetBinding
        // These early returns skip the reset at the end, so levelChanged and needsRecovery keep
        // their values and are not recomputed on the next update.
        if (binding == null) {
            Plog.e("MapWidgetBinding is null")
            return
        }
        val mapFragment = fragment.mapFragment
        if (mapFragment == null) {
            Plog.e("MapFragment is null")
            return
        }

        if (changingLevel == true || levelChanged == true || animated) {
            binding.levelSelectorView.collapseSelections()
                // check the new level of the layer
                layer.level?.let { level ->

                    val isTracking = fragmentRef.get()
                        ?.mapFragment
                        ?.trackingModeWorker
                        ?.isTrackingActive() == true

                    // loading and showing the appropriate level according to the user's view
                    if (isTracking) {
                        // The forceSwitch argument receives the animated flag, not the tracking
                        // state.
                        mapFragment.show(level, shouldZoomToLevel = false, forceSwitch = animated)
                        // The second argument is true only when the level is known not to have
                        // changed; a null levelChanged also gives false.
                        mapFragment.mapEventsWorker?.setLevel(level, levelChanged == false)
                    } else {
                        // When tracking is off, the map is not switched; the level the user is
                        // viewing is set again instead.
                        binding.levelSelectorView.selectedLevelModel?.level?.let {
                            binding.levelSelectorView.setSelectedLevelModel(
                                LevelViewModel(it, it == level, true), true
                            )
                        }
                    }
                    // The user's level is always marked, but it is selected and moved into view
                    // only while tracking is active.
                    binding.levelSelectorView.setSelectedLevelModel(
                        LevelViewModel(
                            level = level,
                            isUserLevel = true,
                            isSelected = fragmentRef.get()
                                ?.mapFragment
                                ?.trackingModeWorker
                                ?.isTrackingActive() == true
                        ),
                        shouldUpdateUiPosition = fragmentRef.get()
                            ?.mapFragment
                            ?.trackingModeWorker
                            ?.isTrackingActive() == true
                    )
                } ?: run {
            // Reached when the location has no level. In outdoor path tracking, the map switches
            // to the level of the first path node that has one; otherwise nothing is shown.
            if(mapFragment.currentTrackingMode == MapTrackingMode.OUTDOOR_PATH_TRACKING){
                (mapFragment.currentPathSession?.currentPath?.nodes?.find { it.location.level != null })?.location?.level?.let { newLevel ->
                        mapFragment.show(newLevel, shouldZoomToLevel = false, forceSwitch = animated)
                        mapFragment.mapEventsWorker?.setLevel(newLevel, levelChanged == false)
                    }
                }
            }
        } else if (changingValidity == true || needsRecovery == true) {
            // go back to the level we were viewing
            binding
                .levelSelectorView
                .selectedLevelModel?.level?.let {
                binding.levelSelectorView.setSelectedLevelModel(LevelViewModel(it, false, false))
            }
            mapFragment.show(
                mapFragment.mapDataWorker?.currentLevel,
                shouldZoomToLevel = false
            )
        }
        // Clearing these makes the next handleLocationUpdate recompute them from the worker's
        // locations.
        levelChanged     = null
        needsRecovery    = null
    }


    private fun runTrackingUpdate(fragment: PTRMapWidgetFragment, userLocation: CalculatedLocation) {
        val mapFragment = fragmentRef
            .get()
            ?.mapFragment
            ?: run {
                Plog.e("MapFragment is null")
                return
            }
        val trackingWorker = mapFragment
            .trackingModeWorker
            ?: run {
                Plog.e("TrackingModeWorker is null")
                return
            }

        // A validity change takes precedence. If validityChanged and geoRecovered are both true,
        // only this branch runs and geoRecovered stays true. It is then not recomputed, and the
        // next run takes the second branch.
        if(validityChanged == true) {
            trackingWorker.updatePendingLocation(userLocation.isGeoValid())
            // The arguments are positional, so changingLevel receives validityChanged and
            // changingValidity receives geoRecovered.
            updateMapForLocation(
                userLocation,
                validityChanged,
                geoRecovered
            )
            validityChanged = false
        } else if (geoRecovered == true) {
            trackingWorker.clearPendingLocation()
            updateMapForLocation(
                userLocation,
                validityChanged,
                geoRecovered
            )
            geoRecovered = false
        } else {
            updateMapForLocation(
                userLocation,
                validityChanged,
                geoRecovered
            )
        }

        // Turning consumed false values back to null lets handleLocationUpdate compute them again;
        // a true value survives to the next run.
        if (validityChanged == false) validityChanged = null
        if (geoRecovered == false) geoRecovered = null
    }
}
