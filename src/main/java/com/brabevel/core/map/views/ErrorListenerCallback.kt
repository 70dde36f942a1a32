/*
 * Reports a failed POI category request to one listener, pairing the error message with a retry
 * action that re-issues the same showPoiCategory call.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRError
import kotlin.jvm.internal.Ref

internal class ErrorListenerCallback(
    private val fragment: PTRMapWidgetFragment,
    private val ref: Ref.ObjectRef<PTRError>,
    private val errorMessage: String,
    private val site: Site,
    private val animationType: PTRMapAnimationType,
    private val categoryName: String,
    private val callback: (String?) -> Unit
) : (PTRListener) -> Unit {

    override operator fun invoke(listener: PTRListener) {
        // ref.element is read when this runs, so it holds the error kind that
        // SiteResolutionCallback set before it called the failure callback.
        fragment.advertiseFailureToListener(
            ref.element,
            PoiCategoryRetryAction(site, animationType, fragment, categoryName, callback),
            null,
            listener,
            errorMessage
        )
    }
}
