package com.brabevel.core.positioning.model

import com.brabevel.core.util.CppSharedPtr

/**
 * Provide information about user location
 */
abstract class LocationAware(val cppSharedPtr: CppSharedPtr) {

    /**
     * Native lookup. Through the lazy property below, it runs at most once per instance.
     */
    internal external fun getLocation0(cppSharedPtr: CppSharedPtr): Location

    /**
     * Location provided by this class
     */
    val location by lazy { getLocation0(cppSharedPtr)}

    /**
     * Makes sure the native library is loaded before getLocation0 is called.
     */
    companion object {
        init {
            System.loadLibrary("multiplatform")
        }
    }
}
