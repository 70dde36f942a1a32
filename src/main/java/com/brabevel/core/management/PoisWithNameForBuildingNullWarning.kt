/*
 * A single shared function object that logs a warning about a null named-POI result for a building
 * and then returns null.
 */
package com.brabevel.core.management

import com.brabevel.core.nativecore.wrappers.Plog

internal class PoisWithNameForBuildingNullWarning private constructor(): () -> Any? {
    override fun invoke(): Any? {
        Plog.w("getPoisWithName(Building) returned null")
        return null
    }

    companion object {
        val instance: PoisWithNameForBuildingNullWarning = PoisWithNameForBuildingNullWarning()
    }

}
