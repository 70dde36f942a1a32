/*
 * Handles the site and category result and moves on to showing a level. A message means failure:
 * listeners get a NoSite error with the shared retry action and dismissActionRef, and onComplete
 * gets the prefixed message on the executor. Otherwise it shows the default level of the site's
 * first building, with SiteLevelResultHandler carrying the category forward.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.poi.models.PoiCategory
import kotlin.jvm.internal.Ref

internal class SiteCategoryResultHandler(
    private val fragment: PTRMapWidgetFragment,
    private val type: PTRMapAnimationType,
    private val retryAction: () -> Unit,
    private val dismissActionRef: Ref.ObjectRef<(() -> Unit)?>,
    private val onComplete: (String?) -> Unit
) : (Site?, PoiCategory?, String?) -> Unit {
    override fun invoke(site: Site?, category: PoiCategory?, message: String?) {
        // A message wins even when site and category are also present. Without one, the site, its
        // first building and that building's defaultLevel must all be non-null, or the !! calls
        // throw.
        if (message != null) {
            PTRError.NoSite.let { e ->
                fragment.advertise(
                    SiteFailureListenerHandler(
                        site,
                        fragment,
                        e,
                        retryAction,
                        dismissActionRef,
                        message,
                        type,
                        onComplete
                    )
                )
            }

            // Forward the error to the caller on the executor
            fragment.executorService.submit { forwardFailure(onComplete, message) }
            return
        }
        // Show the default level of the site's first building
        SiteLevelResultHandler(
            fragment,
            retryAction,
            site!!,
            type,
            onComplete,
            category
        ).let { onComplete ->
            fragment.showLevel(
                level = site.buildings.firstOrNull()!!.defaultLevel!!,
                type = type,
                onComplete = onComplete,
            )
        }
    }

    private fun forwardFailure(onComplete: (String?) -> Unit, message: String) = onComplete("Could not show site due to: $message")
}
