/*
 * Logs a warning naming the site and external identifier of a failed point-of-interest lookup and
 * returns null, so an instance can serve as a null-returning fallback function.
 */
package com.brabevel.core.management

import com.brabevel.core.management.models.Site
import com.brabevel.core.nativecore.wrappers.Plog

internal class PoiExternalIdNotFoundLogger(
    private val site: Site,
    private val poiExternalIdentifier: String?
) : () -> Nothing? {

    private fun logPoiNotFound(): Nothing? {
        Plog.w("Can't find poi for query[siteId = $site and poiExternalIdentifier=$poiExternalIdentifier]")
        return null
    }

    override fun invoke(): Nothing? {
        return logPoiNotFound()
    }
}
