package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRError
import kotlin.jvm.internal.Ref

/**
 * Starts a category lookup; marks user interaction and clears selections before any result
 * arrives.
 */
internal class PoiCategoryLookupAction(
    private val type: PTRMapAnimationType,
    private val fragment: PTRMapWidgetFragment,
    private val s: String,
    private val s1: String,
    private val function: (String?) -> Unit
) : () -> Unit {
    override fun invoke() {
        fragment.userInteractionOccurred = true
        fragment.clearActiveSelections()

        // Shared error slot; it starts as NoSite and the result handler overwrites it before
        // calling onError.
        val ref: Ref.ObjectRef<PTRError?> = Ref.ObjectRef()
        ref.element = PTRError.NoSite

        val onError = ErrorCallMessageHandler(
            fragment,
            ref,
            s,
            type,
            s1,
            function,
        )

        fragment.ptrMapWidgetDataManager.getPoiCategory(
            s,
            s1,
            PoiCategoryResultHandler(
                fragment,
                type,
                onError,
                function,
                ref,
            ),
        )
    }
}
