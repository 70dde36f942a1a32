/*
 * Follows the same flow as ShowSiteLookupCallback but logs nothing. Errors or a null site go to
 * failure handling with PTRError.NoSite, and a found site is shown, with
 * ShowSiteNestedResultHandlerAlt reporting the outcome.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRError

internal class ShowSiteLookupCallbackAlt(
    private val fragment: PTRMapWidgetFragment,
    private val retryAction: () -> Unit,
    private val dismissAction: Nothing?,
    private val callback: (String?) -> Unit,
    private val type: PTRMapAnimationType
) : (Site?, String?) -> Unit {
    override fun invoke(site: Site?, error: String?) {
        if (error != null) {
            fragment.handleFailure(error, PTRError.NoSite, retryAction, dismissAction, callback)
            return
        }
        if (site != null) {
            fragment.showSiteInternal(site, type, ShowSiteNestedResultHandlerAlt(callback, fragment, retryAction, dismissAction))
        } else {
            // A lookup with neither an error nor a site still counts as a failure, with a fixed
            // message.
            fragment.handleFailure("Site cannot be null", PTRError.NoSite, retryAction, dismissAction, callback)
        }
    }
}
