/*
 * Starts showing a POI category. It flags user interaction, clears selections, then asks the data
 * manager for the category, with SiteResolutionCallback handling the answer and
 * ErrorMessageCallback broadcasting failures.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRError
import kotlin.jvm.internal.Ref

internal class ShowPoiCategoryAction(
    private val site: Site,
    private val animationType: PTRMapAnimationType,
    private val fragment: PTRMapWidgetFragment,
    private val categoryName: String,
    private val callback: (String?) -> Unit,
): () -> Unit {

    override operator fun invoke() {
        fragment.userInteractionOccurred = true
        fragment.clearActiveSelections()

        val ref = Ref.ObjectRef<PTRError>()
        // NoSite is the default error kind; SiteResolutionCallback overwrites it before it reports
        // a failure.
        ref.element = PTRError.NoSite

        fragment.ptrMapWidgetDataManager.getPoiCategoryForSite(
            site,
            categoryName,
            SiteResolutionCallback(fragment, animationType, ErrorMessageCallback(fragment, ref, site, animationType, categoryName, callback), callback, ref)
        )
    }
}
