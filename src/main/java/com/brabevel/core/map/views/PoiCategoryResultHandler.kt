/*
 * Routes the lookup result. With a site and a category it shows the site through a completion that
 * carries the category. With an error message it logs it, records an error kind in errorRef, calls
 * onFailure, and sends a message to onComplete on the executor.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.poi.models.PoiCategory
import kotlin.jvm.internal.Ref

internal class PoiCategoryResultHandler(
    private val fragment: PTRMapWidgetFragment,
    private val type: PTRMapAnimationType,
    private val onFailure: (String) -> Unit,
    private val onComplete: (String?) -> Unit,
    private val errorRef: Ref.ObjectRef<PTRError?>,
) : (Site?, PoiCategory?, String?) -> Unit {

    override fun invoke(site: Site?, category: PoiCategory?, message: String?) {
        // Branches are checked in order, so a site plus a category wins over any message; if all
        // three are null, nothing runs and onComplete is never called.
        when {
            site != null && category != null -> {
                fragment.showSite(
                    site = site,
                    type = type,
                    onComplete = SiteCategoryCompletionCopy(
                        fragment = fragment,
                        onFailure = onFailure,
                        onComplete = onComplete,
                        category = category,
                    ),
                )
            }

            // A site with a message but no category is a Generic error. onComplete gets the raw
            // message, and the site is still shown, passing only the site.
            site != null && message != null -> {
                Plog.e(message)
                // errorRef is set before onFailure, so a listener handler that onFailure triggers
                // reads Generic rather than the NoSite default.
                errorRef.element = PTRError.Generic

                // Forward the error to the caller on the executor
                onFailure(message)
                fragment.executorService.submit { forwardMessage(onComplete, message) }
                fragment.showSite(site)
            }
            site != null -> fragment.showSite(site)
            // With no site, onComplete gets the message with a prefix: "timeout" becomes "Could
            // not show site due to: timeout".
            message != null -> {
                Plog.e(message)
                errorRef.element = PTRError.NoSite

                // Forward the error to the caller on the executor
                onFailure(message)
                fragment.executorService.submit { forwardFailure(onComplete, message) }
            }
        }
    }

    private fun forwardMessage(onComplete: (String?) -> Unit, message: String) = onComplete(message)

    private fun forwardFailure(onComplete: (String?) -> Unit, message: String) = onComplete("Could not show site due to: $message")
}
