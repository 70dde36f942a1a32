package com.brabevel.core.map.views

import kotlin.random.Random

/**
 * Provides a random request code for the camera permission request that differs from the required permissions request code.
 */
internal object CameraPermissionRequestCodeProvider : (() -> Int) {
    override fun invoke(): Int {
        var result: Int
        do {
            // nextInt's upper bound is exclusive, so codes fall in 1024..65534; the loop redraws
            // until the code differs from the required-permissions code.
            result = Random.nextInt(1024, 65535)
        } while (result == PTRMapFragment.PTR_REQUIRED_PERMISSIONS_REQUEST_CODE)
        return result
    }
}
