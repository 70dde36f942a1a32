/*
 * Captures one Location and, when invoked, passes it to the given GpsTracker listener's
 * onGpsLocationReceived.
 */
package com.brabevel

import android.location.Location
import com.brabevel.core.positioning.internal.gps.GpsTracker

internal class GpsLocationDispatcher(private val location: Location)
    : (GpsTracker.Listener) -> Unit {

    override fun invoke(listener: GpsTracker.Listener) {
        listener.onGpsLocationReceived(location)
    }
}
