/*
 * Receives computed positions from a position manager and keeps the current and previous ones. It
 * broadcasts each update, and level and tracking-mode changes, to the map widget's listeners.
 * Positions are applied on the UI thread, inline if already there and through its own executor
 * otherwise. An atomic flag drops any position that arrives while one is still being applied. The
 * widget is held weakly, so broadcasts are skipped once it is gone.
 */
package com.brabevel

import com.brabevel.core.management.PositionManager
import com.brabevel.core.management.models.Level
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.positioning.model.CalculatedLocation
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.core.util.PointrExecutor

import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

class LocationWorker(mapWidgetFragment: PTRMapWidgetFragment) : PositionManager.Listener {
    /**
     * Written only by updateLocation, which moves the old current value here before replacing it.
     */
    var previousLocation: CalculatedLocation? = null
        private set
    var currentLocation: CalculatedLocation? = null
        private set
    private val mapWidgetRef = WeakReference(mapWidgetFragment)
    private val updateInProgress = AtomicBoolean(false)
    private val executor = PointrExecutor("a0")

    fun advertiseMapLevelChange() {
        mapWidgetRef.get()?.advertise(MAP_LEVEL_CHANGE_ADVERTISER)
    }

    fun advertiseMapTrackingModeChange() {
        mapWidgetRef.get()?.advertise(TRACKING_MODE_CHANGE_ADVERTISER)
    }

    override fun onPositionManagerCalculatedLocation(calculatedLocation: CalculatedLocation) {
        // Prevent queuing up a location update.
        // In case if previous update was not completed in time then just drop the latest location.
        if (!updateInProgress.compareAndSet(false, true)) {
            Plog.v("Location update is in progress, ignoring new location")
            return
        }

        // On the UI thread the update runs inline, so the flag is cleared before this method
        // returns.
        if (PointrExecutor.isUiThread()) {
            updateLocation(calculatedLocation)
            updateInProgress.set(false)
            return
        }
        // Off the UI thread the flag stays set until the posted block runs. Positions that arrive
        // in that gap are dropped, not queued.
        executor.runOnUiThread {
            updateLocation(calculatedLocation)
            updateInProgress.set(false)
        }
    }

    fun updateLocation(calculatedLocation: CalculatedLocation?) {
        // A null location is handled like a valid one: current moves to previous and becomes null.
        // An invalid non-null location clears both, so the next valid fix has no previous.
        if (calculatedLocation == null || calculatedLocation.isGeoValid()) {
            previousLocation = currentLocation
            currentLocation = calculatedLocation
        } else {
            previousLocation = null
            currentLocation = null
        }

        // Listeners get every non-null location, even one that failed isGeoValid and cleared the
        // stored state.
        if (calculatedLocation != null) {
            val mapWidgetFragment = mapWidgetRef.get()
            if (mapWidgetFragment != null) {
                mapWidgetFragment.advertise(LocationUpdateAdvertiser(calculatedLocation))
            }
        }
    }

    override fun onPositionManagerDetectedPositionLevelChange(level: Level) {
    }

    override fun onPositionManagerPositionIsFading() {
    }

    override fun onPositionManagerPositionIsLost() {
    }

    override fun onPositionManagerPositioningServiceStateChangedTo(state: PositioningTypes.PositioningServiceState?) {
    }

}
