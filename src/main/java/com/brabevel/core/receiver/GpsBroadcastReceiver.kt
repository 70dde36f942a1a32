/*
 * Receives fused location update broadcasts, takes the LocationResult out of the intent and passes
 * each non-empty batch of locations to every listener added through addGpsListener. Those
 * listeners live in the companion, so every receiver instance notifies the same set. The base
 * class's onReceive calls handleBroadcast only once Pointr is ready, and delivery then moves onto
 * one shared background thread.
 */
package com.brabevel.core.receiver

import android.content.Context
import android.content.Intent
import android.location.Location
import com.google.android.gms.location.LocationResult
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.internal.advertise
import java.util.concurrent.Executors

class GpsBroadcastReceiver : PointrBroadcastReceiver<GpsBroadcastReceiver.Listener>() {

    interface Listener : PointrBroadcastReceiver.Listener {
        fun onGpsLocationsReceived(listOfGpsLocations: List<Location>)
    }

    override fun handleBroadcast(context: Context, intent: Intent) {
        // Any other action is ignored.
        if (intent.action == ACTION_PROCESS_UPDATES) {
            Plog.v("Processing GPS location updates")
            try {
                // Returns null when the intent carries no location result, which is logged below.
                val result = LocationResult.extractResult(intent)
                if (result != null) {
                    if (result.locations.isEmpty()) {
                        Plog.w("No GPS location returned")
                    } else {
                        // Each listener is notified on the pool, not on the receiver's thread
                        advertise(advertiserImpl) {
                            listenerThreadPool.submit {
                                // Every listener gets the same locations list, in the order the
                                // result holds it.
                                it.onGpsLocationsReceived(result.locations)
                            }
                        }
                    }
                } else {
                    Plog.w("No GPS location result")
                }
            } catch (e: Exception) {
                // This catch covers extraction and scheduling only; listener code runs later on
                // the pool.
                Plog.e("Cannot get GPS location updates due to: " + e.message)
            }
        }
    }

    companion object {
        const val ACTION_PROCESS_UPDATES =
            "com.brabevel.core.receiver.GpsBroadcastReceiver.action.PROCESS_UPDATES"

        /**
         * This is separate from the base class's per-instance advertiser, which handleBroadcast
         * does not use.
         */
        private val advertiserImpl = PTRAdvertiserImpl<Listener>()

        /**
         * One background thread shared by every receiver instance, so a slow listener does not
         * block the broadcast thread, and listeners receive location batches in the order they
         * arrived.
         */
        private val listenerThreadPool = Executors.newSingleThreadExecutor()

        fun addGpsListener(listener: Listener) {
            advertiserImpl.addListener(listener)
        }

        fun removeGpsListener(listener: Listener) {
            advertiserImpl.removeListener(listener)
        }

    }
}
