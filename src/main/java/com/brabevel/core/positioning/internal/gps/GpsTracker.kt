/*
 * Declares a listener callback that receives GPS fixes as Android Location objects.
 */
package com.brabevel.core.positioning.internal.gps

import android.location.Location

interface GpsTracker {

    interface Listener {
        fun onGpsLocationReceived(location: Location)
    }
}
