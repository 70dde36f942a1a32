/*
 * Applies a requested tracking mode on the UI thread while holding the fragment's lock. The mode
 * becomes NOT_AVAILABLE when the controller has neither a location nor a pending one. The button
 * handler is notified first. If the mode really changes, it is then stored on the controller, and
 * the map's events worker hears the old and new modes.
 */
package com.brabevel

import com.brabevel.MapTrackingController.Companion.hasLocationOrPending
import com.brabevel.core.map.models.MapTrackingMode
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.nativecore.wrappers.Plog

/**
 * Runnable that applies a tracking mode change to the map fragment on the UI thread.
 *
 * If the tracking controller does not allow it, the mode is overridden to [MapTrackingMode.NOT_AVAILABLE].
 */
internal class TrackingModeUpdateRunnable(
    private val mapFragment: PTRMapWidgetFragment,
    private val trackingController: MapTrackingController,
    private val newMapTrackingMode: MapTrackingMode
) : (() -> Unit) {
    override fun invoke() {
        val executor = mapFragment.executor

        executor.runOnUiThread {
            synchronized(mapFragment) {
                var effectiveTrackingMode = newMapTrackingMode

                val activeLocation = trackingController.hasLocationOrPending()
                if (!activeLocation) {
                    effectiveTrackingMode = MapTrackingMode.NOT_AVAILABLE
                }
                // Read before setTrackingMode, so it holds the mode being replaced.
                val previousMode = MapTrackingController.trackingModeOf(trackingController)
                val button = mapFragment.mapTrackingModeButton

                if (button != null) {
                    val handler = mapFragment.trackingModeEventsHandler
                    // Runs even when the mode will not change, so the handler may get equal
                    // previous and new modes.
                    handler?.onMapTrackingModeButtonStateChanged(button, previousMode, effectiveTrackingMode )
                }

                // Read again after the handler call, so the comparison uses the controller's mode
                // as it stands now.
                val newMapTrackingModeLocal = MapTrackingController.trackingModeOf(trackingController)
                if (effectiveTrackingMode == newMapTrackingModeLocal) {
                    Plog.v("Updated map tracking mode is equal to old one.")
                    return@synchronized
                }

                MapTrackingController.setTrackingMode(trackingController, effectiveTrackingMode)

                // Map updates
                val map = mapFragment.mapFragment
                val mapEventsWorker = map?.mapEventsWorker
                if (mapEventsWorker != null) {
                    // The new mode is read back from the controller, not taken from
                    // effectiveTrackingMode.
                    mapEventsWorker.onTrackingModeChanged(previousMode, MapTrackingController.trackingModeOf(trackingController))
                }

                // displayedMode is set to the mode active before this update, not to the new one.
                trackingController.displayedMode = previousMode
            }
        }
    }
}
