/*
 * Reacts to AR button taps. If the SDK's permission manager reports camera permission, it starts
 * the map fragment's AR activity; otherwise it may ask the fragment's activity for camera
 * permission, using the fragment's request code.
 */
package com.brabevel.core.map.handlers

import android.widget.ImageButton
import com.brabevel.core.management.Pointr
import com.brabevel.core.map.models.events_listeners.ArEventsListener
import com.brabevel.core.map.views.PTRMapFragment
import com.brabevel.core.nativecore.wrappers.Plog

open class ArEventsHandler : ArEventsListener {
    override fun onArButtonClicked(mapFragment: PTRMapFragment, arButton: ImageButton, isARReady: Boolean) {
        //Check if the AR view has the camera permissions granted
        val permissionManager = Pointr.getPointr()?.permissionManager
        if (permissionManager?.hasCameraPermission == true) {
            mapFragment.startARActivity()
        } else {
            // If there is no Pointr instance or permission manager, this is false, so nothing is
            // requested and AR does not start.
            val shouldRequestPermission = permissionManager?.shouldRequestCameraPermission == true
            Plog.d("Camera permission is not present, asking for permission: $shouldRequestPermission")
            if (shouldRequestPermission) {
                permissionManager?.requestCameraPermission(
                    mapFragment.requireActivity(),
                    PTRMapFragment.PTR_CAMERA_PERMISSION_REQUEST_CODE
                )
            }
        }
    }
}
