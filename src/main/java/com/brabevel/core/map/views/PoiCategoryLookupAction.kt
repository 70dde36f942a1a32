/*
 * Starts showing a POI category for a site. It marks user interaction, clears selections, then
 * asks the data manager for the category, passing the result to PoiCategoryResultHandler. That
 * handler and the error handler share one errorRef, so the error kind recorded there is the one
 * reported to listeners.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRError
import kotlin.jvm.internal.Ref

internal class PoiCategoryLookupAction(
    private val type: PTRMapAnimationType,
    private val fragment: PTRMapWidgetFragment,
    private val siteExternalId: String,
    private val categoryName: String,
    private val onComplete: (String?) -> Unit
) : () -> Unit {
    override fun invoke() {
        fragment.userInteractionOccurred = true
        fragment.clearActiveSelections()

        val errorRef: Ref.ObjectRef<PTRError?> = Ref.ObjectRef()
        // NoSite remains the reported error unless the result handler overwrites it.
        errorRef.element = PTRError.NoSite

        val onError = ErrorCallMessageHandler(
            fragment,
            errorRef,
            siteExternalId,
            type,
            categoryName,
            onComplete,
        )

        fragment.ptrMapWidgetDataManager.getPoiCategory(
            siteExternalId,
            categoryName,
            PoiCategoryResultHandler(
                fragment,
                type,
                onError,
                onComplete,
                errorRef,
            ),
        )
    }
}
