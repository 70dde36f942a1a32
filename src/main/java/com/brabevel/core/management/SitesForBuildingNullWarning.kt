/*
 * A single shared function object that logs a warning about a null site result for a building and
 * then returns null.
 */
package com.brabevel.core.management

import com.brabevel.core.nativecore.wrappers.Plog

internal class SitesForBuildingNullWarning private constructor(): () -> Any? {
    override fun invoke(): Any? {
        Plog.w("getSitesForSite(Building) returned null")
        return null
    }

    companion object {
        val instance: SitesForBuildingNullWarning = SitesForBuildingNullWarning()
    }
}
