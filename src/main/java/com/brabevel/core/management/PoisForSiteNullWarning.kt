/*
 * A single shared function object that logs a warning about a null POI result for a site and
 * returns null.
 */
package com.brabevel.core.management

import com.brabevel.core.nativecore.wrappers.Plog

internal class PoisForSiteNullWarning private constructor() : () -> Any? {
    override fun invoke(): Any? {
        Plog.w("getPois(site, type, shouldSortByProximity) returned null")
        return null
    }

    companion object {
        val instance = PoisForSiteNullWarning()
    }
}
