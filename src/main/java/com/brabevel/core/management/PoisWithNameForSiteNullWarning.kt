/*
 * A single shared function object that logs a warning about a null named-POI result for a site and
 * returns null.
 */
package com.brabevel.core.management

import com.brabevel.core.nativecore.wrappers.Plog

internal class PoisWithNameForSiteNullWarning private constructor(): () -> Any? {
    override fun invoke(): Any? {
        Plog.w("getPoisWithName(Site) returned null")
        return null
    }

    companion object {
        val instance: PoisWithNameForSiteNullWarning = PoisWithNameForSiteNullWarning()
    }

}
