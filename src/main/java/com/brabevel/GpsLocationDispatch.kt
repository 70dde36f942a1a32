package com.brabevel

import android.location.Location
import com.brabevel.core.positioning.internal.gps.PTRGpsLocationProviderClient

/**
 * Listener lambda that dispatches a GPS location update to a [PTRGpsLocationProviderClient.Listener].
 */
internal class GpsLocationDispatch(
    private val location: Location
) : ((PTRGpsLocationProviderClient.Listener) -> Unit) {
    /**
     * Delivers the same captured location object to each listener it is invoked with.
     */
    override fun invoke(listener: PTRGpsLocationProviderClient.Listener) {
        listener.onGpsLocationReceived(location)
    }
}
