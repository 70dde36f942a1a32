/*
 * A single shared function object that logs a warning about a null site result for a site and
 * returns null.
 */
package com.brabevel.core.management

import com.brabevel.core.nativecore.wrappers.Plog

internal class SitesForSiteNullWarning private constructor(): () -> Any? {
    override fun invoke(): Any? {
        Plog.w("getSitesForSite(Site) returned null")
        return null
    }

    companion object {
        val instance: SitesForSiteNullWarning = SitesForSiteNullWarning()
    }
}
