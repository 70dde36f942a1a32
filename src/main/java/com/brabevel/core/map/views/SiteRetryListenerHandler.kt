package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRError

/**
 * Advertises a level failure with retry, and dismiss falls back to the site.
 */
internal class SiteRetryListenerHandler(
    private val fragment: PTRMapWidgetFragment,
    private val e: PTRError,
    private val function: () -> Unit,
    private val s: String,
    private val site: Site,
    private val type: PTRMapAnimationType,
    private val function1: (String?) -> Unit
) : (PTRListener) -> Unit {
    override fun invoke(ptrListener: PTRListener) {
        PTRMapWidgetFragment.advertiseFailureToListener(
            fragment = fragment,
            error = e,
            retryAction = function,
            dismissAction = ShowSiteRetryAction(
                fragment,
                site,
                type,
                function1
            ),
            listener = ptrListener,
            debug_message = s,
        )
    }
}
