/*
 * Advertises a failed level display to one listener as the given error. It offers the caller's
 * retry action and a dismiss action that calls showSite again for the same site, animation type
 * and completion callback.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRError

internal class SiteRetryListenerHandler(
    private val fragment: PTRMapWidgetFragment,
    private val error: PTRError,
    private val retryAction: () -> Unit,
    private val debugMessage: String,
    private val site: Site,
    private val type: PTRMapAnimationType,
    private val onComplete: (String?) -> Unit
) : (PTRListener) -> Unit {
    override fun invoke(ptrListener: PTRListener) {
        // Each invocation builds a fresh ShowSiteRetryAction, so listeners share no dismiss state,
        // unlike SiteFailureListenerHandler's shared ref.
        PTRMapWidgetFragment.advertiseFailureToListener(
            fragment = fragment,
            error = error,
            retryAction = retryAction,
            dismissAction = ShowSiteRetryAction(
                fragment,
                site,
                type,
                onComplete
            ),
            listener = ptrListener,
            debug_message = debugMessage,
        )
    }
}
