/*
 * Passes a non-null result straight to the callback. On null, it builds a fly-over camera update
 * aimed at the center of the bounds and queues it on CameraController with that same callback.
 */
package com.brabevel

import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.brabevel.core.map.helpers.PTRCameraUpdate
import com.brabevel.core.map.helpers.PTRCameraUpdateRequest
import com.brabevel.core.map.models.CameraRequestType
import com.brabevel.core.map.views.PTRMapFragment

/**
 * Forwards a non-null result to the callback; otherwise queues a fly-over camera update
 * centered on the bounds.
 */
internal class FlyOverCameraUpdate(
    private val bounds: LatLngBounds,
    private val targetZoom: Double,
    private val callback: (String?) -> Unit
) : ((String?) -> Unit) {
    override fun invoke(result: String?) {
        if (result != null) {
            callback(result)
        } else {
            // Uses the fixed 45.0 value and targetZoom plus 0.1, so a targetZoom of 17.0 becomes
            // 17.1.
            val update = PTRCameraUpdate(
                PTRMapFragment.flyOverAnimationHeading,
                bounds.getCenter(),
                45.0,
                targetZoom + 0.1
            )
            val request = PTRCameraUpdateRequest(
                update, CameraRequestType.FlyOver, callback
            )
            CameraController.enqueueRequest(request)
        }
    }
}
