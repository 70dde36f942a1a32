/*
 * Handles the data manager's answer to a site and category lookup, choosing a branch by which of
 * site, category and message are non-null. A site with a category is shown and the category is
 * deferred to SiteCategoryCompletion. A message without a category records the error kind in the
 * shared ref, logs it, fails, and reports completion on the executor.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.poi.models.PoiCategory
import kotlin.jvm.internal.Ref

internal class SiteResolutionCallback(
    private val fragment: PTRMapWidgetFragment,
    private val animationType: PTRMapAnimationType,
    private val onFailure: (String) -> Unit,
    private val onComplete: (String?) -> Unit,
    private val ref: Ref.ObjectRef<PTRError>
) : (Site?, PoiCategory?, String?) -> Unit {

    override operator fun invoke(
        site: Site?,
        category: PoiCategory?,
        message: String?
    ) {
        // Branches are tried in order, so a non-null site takes precedence even when a message is
        // also present.
        when {
            site != null -> {
                // With a site but neither a category nor a message, no branch matches and no
                // callback is invoked.
                when {
                    category != null -> {
                        fragment.showSite(site, animationType, SiteCategoryCompletion(fragment, onFailure, onComplete, category))
                    }

                    message != null -> {
                        // since we're here, category is null. Perform just a simple show site
                        // if there was an error, pass the error message and failure appropriately
                        Plog.e(message)
                        // Set before onFailure so the broadcast that follows reads Generic,
                        // meaning the site exists.
                        ref.element = PTRError.Generic
                        onFailure(message)
                        fragment.executorService.submit {
                            onComplete(message)
                        }
                        // The site is still shown, without animation or completion, after the
                        // failure has been reported.
                        fragment.showSite(site)
                    }
                }
            }

            // With no site and no message, nothing fires.
            message != null -> {
                Plog.e(message)
                // Marks the failure as a missing site; onComplete gets the prefixed message,
                // unlike the raw one above.
                ref.element = PTRError.NoSite
                onFailure(message)
                fragment.executorService.submit {
                    onComplete("Could not show site due to: $message")
                }
            }
        }
    }
}
