/*
 * A single shared function object that logs a warning about a null POI result for a building and
 * then returns null.
 */
package com.brabevel.core.management

import com.brabevel.core.nativecore.wrappers.Plog

internal class PoisForBuildingNullWarning private constructor() : () -> Any? {
    override fun invoke(): Any? {
        Plog.w("getPois(building, type, shouldSortByProximity) returned null")
        return null
    }

    companion object {
        val instance = PoisForBuildingNullWarning()
    }
}
