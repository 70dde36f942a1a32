/*
 * Turns the native state code, read on every call through the given pointer, into a LocationState
 * value.
 */
package com.brabevel.core.positioning.model

import com.brabevel.core.util.CppSharedPtr

internal class CalculatedLocationStateGetter(private val location: CalculatedLocation, private val ptr: CppSharedPtr) : () -> Any? {
    override fun invoke(): Any? {
        // Codes 0, 1 and 2 map to LOST, FADED and ACTIVE, and any other code, such as 3, gives
        // UNKNOWN.
        return when (location.getState0(ptr)) {
            0 -> CalculatedLocation.LocationState.LOST
            1 -> CalculatedLocation.LocationState.FADED
            2 -> CalculatedLocation.LocationState.ACTIVE
            else -> CalculatedLocation.LocationState.UNKNOWN
        }
    }
}
