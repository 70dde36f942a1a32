/*
 * Builds a calculated location by passing each argument, in the same order, to
 * CalculatedLocation.createCalculatedLocation0 and returning the CppSharedPtr it gives back.
 */
package com.brabevel

import com.brabevel.core.positioning.model.CalculatedLocation
import com.brabevel.core.util.CppSharedPtr

/**
 * A Kotlin factory to create a CalculatedLocation.
 */

object CalculatedLocationFactory {
    /**
     * Altitude, level and site come in as CppSharedPtr handles, not plain values, and the three
     * accuracies, reliability, source and reference construct source must be given in exactly this
     * order.
     */
    fun createCalculatedLocation(x: Double,
                                 y: Double,
                                 altitude: CppSharedPtr,
                                 level: CppSharedPtr,
                                 site: CppSharedPtr,
                                 reliability: Int,
                                 source: Int,
                                 accuracyXY: Double,
                                 accuracyAltitude: Double,
                                 accuracyZ: Double,
                                 referenceConstructSource: Int,
                                 timestamp: Long): CppSharedPtr {
        return CalculatedLocation.createCalculatedLocation0(x, y, altitude, level, site,
                reliability, source, accuracyXY,
                accuracyAltitude, accuracyZ, referenceConstructSource,
                timestamp)
    }
}
