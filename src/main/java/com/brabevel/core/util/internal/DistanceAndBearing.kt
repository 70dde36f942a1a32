/*
 * Holds a distance plus initial and final bearings returned by native code.
 */
package com.brabevel.core.util.internal

internal data class DistanceAndBearing(val distance: Double,
                                       val initialBearing: Double,
                                       val finalBearing: Double) {

    companion object {
        /**
         * Loads the native library when the class is initialized.
         */
        init {
            System.loadLibrary("multiplatform")
        }
    }
}
