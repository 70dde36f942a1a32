package com.brabevel.core.map.views

import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.poi.models.PoiCategory

/**
 * Handles the result of showing the default level; a null message means success.
 */
internal class SiteLevelResultHandler(
    private val fragment: PTRMapWidgetFragment,
    private val function: () -> Unit,
    private val site: Site,
    private val type: PTRMapAnimationType,
    private val function1: (String?) -> Unit,
    private val category: PoiCategory?
) : (String?) -> Unit {
    /**
     * Example: a message "timeout" gives onComplete "Could not show site due to: timeout".
     */
    override fun invoke(message: String?) {
        if (message != null) {
            PTRError.NoSite.let { e ->
                fragment.advertise(
                    SiteRetryListenerHandler(
                        fragment,
                        e,
                        function,
                        message,
                        site,
                        type,
                        function1
                    )
                )
            }

            // Forward the error to the caller on the executor
            fragment.executorService.submit { forwardFailure(function1, message) }
            // The pending search is set only on success.
            return
        }

        // Store the category search as the fragment's pending action
        fragment.pendingAction = SearchCategoryAction(
            fragment,
            category
        )

        // Report success to the caller on the executor
        fragment.executorService.submit { forwardSuccess(function1) }
    }

    /**
     * A null message tells the caller the operation succeeded.
     */
    private fun forwardSuccess(onComplete: (String?) -> Unit) = onComplete(null)

    private fun forwardFailure(onComplete: (String?) -> Unit, message: String) = onComplete("Could not show site due to: $message")
}
