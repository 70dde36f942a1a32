/*
 * Pairs a camera update with how to apply it (Move by default) and a completion callback.
 */
package com.brabevel.core.map.helpers

import com.mapbox.mapboxsdk.camera.CameraUpdate
import com.brabevel.core.map.models.CameraRequestType
import java.util.UUID

data class PTRCameraUpdateRequest(val cameraUpdate: CameraUpdate, val cameraRequestType: CameraRequestType = CameraRequestType.Move, val onComplete: (String?) -> Unit): Any() {
    /**
     * Declared in the body, so it is left out of the data class's equals, hashCode and copy; a
     * copy gets a fresh id.
     */
    val uuid = UUID.randomUUID().toString()
}
