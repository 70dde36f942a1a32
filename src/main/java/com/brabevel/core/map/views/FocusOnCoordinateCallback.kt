/*
 * A null message means the level was shown. On failure, every constructor value goes into a
 * LevelFailureListener so listeners can retry focusOnCoordinate with identical arguments, and the
 * message then reaches the callback through the fragment's executor. On success, the same callback
 * becomes the zoom completion.
 */
package com.brabevel.core.map.views

import com.brabevel.core.geometry.GeoPoint
import com.brabevel.core.nativecore.wrappers.Plog

/**
 * Called once the level has been shown: zooms to the coordinate, or on error
 * reports the failure to the listeners and the callback.
 */
internal class FocusOnCoordinateCallback(
    private val fragment: PTRMapWidgetFragment,
    private val latitude: Double,
    private val longitude: Double,
    private val callback: (String?) -> Unit,
    private val siteId: Int,
    private val buildingId: Int,
    private val levelId: Int,
    private val animation: PTRMapAnimationType) : (String?) -> Unit {

    private fun invokeCallback(cb: (String?) -> Unit, s: String) {
        cb.invoke(s)
    }

    override fun invoke(errorMessage: String?) {
        if (errorMessage != null) {
            Plog.e("Could not show level, will not be able to focus on coordinate.")
            Plog.e("Reason: $errorMessage")
            fragment.advertise(LevelFailureListener(fragment, errorMessage,
                    siteId, buildingId, levelId, latitude, longitude, animation, callback))
            fragment.executorService.submit {
                invokeCallback(callback, errorMessage!!)
            }
            return
        }
        // A null mapFragment skips the zoom, so the callback is never called on this path.
        fragment.mapFragment?.zoomToLocation(GeoPoint(latitude, longitude), callback)
    }
}
