/*
 * Completion for the level-display step when showing a site with a category. On failure it
 * advertises a NoSite error whose dismiss action shows the site again, and sends the prefixed
 * message to onComplete on the executor. On success it stores a SearchCategoryAction as the
 * fragment's pending action and reports null to onComplete.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.poi.models.PoiCategory

internal class SiteLevelResultHandler(
    private val fragment: PTRMapWidgetFragment,
    private val retryAction: () -> Unit,
    private val site: Site,
    private val type: PTRMapAnimationType,
    private val onComplete: (String?) -> Unit,
    private val category: PoiCategory?
) : (String?) -> Unit {
    override fun invoke(message: String?) {
        // A null message means the level was shown; any non-null message takes the failure path
        // and returns early.
        if (message != null) {
            PTRError.NoSite.let { e ->
                fragment.advertise(
                    SiteRetryListenerHandler(
                        fragment,
                        e,
                        retryAction,
                        message,
                        site,
                        type,
                        onComplete
                    )
                )
            }

            // Forward the error to the caller on the executor
            fragment.executorService.submit { forwardFailure(onComplete, message) }
            return
        }

        // Store the category search as the fragment's pending action
        fragment.pendingAction = SearchCategoryAction(
            fragment,
            category
        )

        // Report success to the caller on the executor
        fragment.executorService.submit { forwardSuccess(onComplete) }
    }

    /**
     * Passing null to onComplete signals success, the same convention this handler's own input
     * uses.
     */
    private fun forwardSuccess(onComplete: (String?) -> Unit) = onComplete(null)

    private fun forwardFailure(onComplete: (String?) -> Unit, message: String) = onComplete("Could not show site due to: $message")
}
