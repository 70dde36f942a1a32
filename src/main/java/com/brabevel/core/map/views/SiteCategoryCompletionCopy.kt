/*
 * Completes a site-then-category display. An error is logged, sent to onFailure and reported as
 * "Could not show site due to: " plus the message. Success queues a category click as the pending
 * action and reports null.
 */
package com.brabevel.core.map.views

import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.poi.models.PoiCategory

internal class SiteCategoryCompletionCopy(
    private val fragment: PTRMapWidgetFragment,
    private val onFailure: (String) -> Unit,
    private val onComplete: (String?) -> Unit,
    private val category: PoiCategory
) : (String?) -> Unit {

    override operator fun invoke(error: String?) {
        if (error != null) {
            Plog.e(error)
            onFailure(error)
            fragment.executorService.submit {
                onComplete("Could not show site due to: $error")
            }
        } else {
            // The click is stored in pendingAction, not run here.
            fragment.pendingAction = SearchCategoryClickActionCopy(fragment, category)
            fragment.executorService.submit {
                onComplete(null)
            }
        }
    }
}
