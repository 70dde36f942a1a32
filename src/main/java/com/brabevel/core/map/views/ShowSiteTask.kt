package com.brabevel.core.map.views

import com.brabevel.core.management.models.Site

/**
 * Shows the given site on the map.
 */
internal class ShowSiteTask(
    private val fragment: PTRMapWidgetFragment,
    private val site: Site,
    private val type: PTRMapAnimationType,
    private val callback: (String?) -> Unit,
    private val retryAction: () -> Unit
) : () -> Unit {
    /**
     * Always null; it is handed to handleFailure as a nullable function, so no extra action is
     * passed.
     */
    private val dismissAction: Nothing? = null
    override fun invoke() {
        // The result handler carries the same callback and retryAction; success and failure both
        // report through the callback.
        fragment.showSiteInternal(site, type, ShowSiteResultHandler(callback, fragment, retryAction, dismissAction))
    }
}
