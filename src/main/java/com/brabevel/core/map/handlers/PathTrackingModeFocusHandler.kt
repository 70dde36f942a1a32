/*
 * While a path session exists, keeps pushing the map into a path tracking mode every three
 * seconds. start schedules a one-shot Timer task. The task applies PATH_TRACKING for a valid
 * location or OUTDOOR_PATH_TRACKING for a geo-valid one, then calls reset, which schedules the
 * next run only while a current path session remains. cancel stops the loop.
 */
package com.brabevel.core.map.handlers

import com.brabevel.core.map.models.MapTrackingMode
import com.brabevel.core.map.views.PTRMapWidgetFragment
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

class PathTrackingModeFocusHandler(val mapWidgetFragment: WeakReference<PTRMapWidgetFragment>) {

    /**
     * Only one Timer is live at a time; start cancels the old one before replacing it.
     */
    private var timer: Timer? = null

    fun cancel() {
        try {
            timer?.cancel()
        } catch (e: Exception) {
        }
    }

    fun reset() {
        cancel()

        val session = mapWidgetFragment.get()?.mapFragment?.currentPathSession

        // With no session the loop ends here, and the timer stays cancelled.
        session ?: return
        start()
    }

    fun start() {
        cancel()
        timer = Timer()

        val task = object : TimerTask() {
            override fun run() {
                val fragment = mapWidgetFragment.get()
                val mapFragment = fragment?.mapFragment

                mapFragment?.let { map ->

                    map.locationWorker?.let { locationWorker ->

                        locationWorker.currentLocation?.let { location ->
                            val trackingModeWorker = map.trackingModeWorker
                            // isValid is checked first, so a location that is both valid and
                            // geo-valid gets PATH_TRACKING; a location that is neither leaves the
                            // mode unchanged.
                            if (location.isValid()) {
                                if (trackingModeWorker?.trackingMode != MapTrackingMode.PATH_TRACKING) {
                                    trackingModeWorker?.applyMode(MapTrackingMode.PATH_TRACKING)
                                }

                            } else if (location.isGeoValid()) {
                                if (trackingModeWorker?.trackingMode != MapTrackingMode.OUTDOOR_PATH_TRACKING) {
                                    trackingModeWorker?.applyMode(MapTrackingMode.OUTDOOR_PATH_TRACKING)
                                }
                            }
                        }
                    }

                }

                // This runs on the Timer thread; reset cancels this timer and builds a new one, so
                // each cycle uses a fresh Timer.
                reset()
            }
        }

        // A single run after 3000 ms; repetition comes only from reset.
        timer?.schedule(task, 3000)
    }

}
