/*
 * One shared instance from the companion logs that getSitesForSite returned null and yields null;
 * the private constructor keeps callers on that instance.
 */
package com.brabevel.core.management

import com.brabevel.core.nativecore.wrappers.Plog

internal class SitesForSiteNullLogger private constructor() : () -> Nothing? {

    private fun throwSitesForSiteNull(): Nothing? {
        Plog.w("getSitesForSite(Level) returned null")
        return null
    }

    override fun invoke(): Nothing? {
        return throwSitesForSiteNull()
    }

    companion object {
        val instance = SitesForSiteNullLogger()
    }
}
