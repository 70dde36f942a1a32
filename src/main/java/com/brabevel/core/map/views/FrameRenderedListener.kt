/*
 * Waits for a fully rendered frame while the camera controller is not cancelled. It then cancels
 * the tile-load timeout, unregisters itself so it fires only once, and calls back with a null
 * error.
 */
package com.brabevel.core.map.views

import com.mapbox.mapboxsdk.maps.MapView
import com.brabevel.CameraController

class FrameRenderedListener(private val fragment: PTRMapFragment, private val callback: ((String?) -> Unit)?) : MapView.OnDidFinishRenderingFrameListener {
    override fun onDidFinishRenderingFrame(fully: Boolean) {
        if (fully && !CameraController.getCancelled().get()) {
            fragment.loadTileTimeoutRunner?.cancel(true)
            fragment.mapView?.removeOnDidFinishRenderingFrameListener(this)
            callback?.invoke(null)
        }
    }
}
