/*
 * Turns the native type code, read on every call through the given pointer, into a LocationType
 * value.
 */
package com.brabevel.core.positioning.model

import com.brabevel.core.util.CppSharedPtr

internal class CalculatedLocationTypeGetter(private val location: CalculatedLocation, private val ptr: CppSharedPtr) : () -> Any? {
    override fun invoke(): Any? {
        // Code 0 has no case, so it gives UNKNOWN like any code outside 1 to 3.
        return when (location.getType0(ptr)) {
            1 -> CalculatedLocation.LocationType.OUTDOOR
            2 -> CalculatedLocation.LocationType.TRANSITION
            3 -> CalculatedLocation.LocationType.INDOOR
            else -> CalculatedLocation.LocationType.UNKNOWN
        }
    }
}
