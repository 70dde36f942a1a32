/*
 * Handles a site lookup result. An error or a missing site goes to the fragment's failure handling
 * with PTRError.NoSite and the retry action. A found site is shown through showSiteInternal, and
 * ShowSiteNestedResultHandler reports how that went.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.nativecore.wrappers.Plog

internal class ShowSiteLookupCallback(
    private val fragment: PTRMapWidgetFragment,
    private val retryAction: () -> Unit,
    private val dismissAction: Nothing?,
    private val callback: (String?) -> Unit,
    private val type: PTRMapAnimationType
) : (Site?, String?) -> Unit {
    override fun invoke(site: Site?, error: String?) {
        // An error wins even if a site was also supplied, and it is logged before failure
        // handling.
        if (error != null) {
            Plog.e(error)
            fragment.handleFailure(error, PTRError.NoSite, retryAction, dismissAction, callback)
            return
        }
        if (site != null) {
            fragment.showSiteInternal(site, type, ShowSiteNestedResultHandler(callback, fragment, retryAction, dismissAction))
        } else {
            Plog.e("Unable to get site")
            fragment.handleFailure("Unable to get site", PTRError.NoSite, retryAction, dismissAction, callback)
        }
    }
}
