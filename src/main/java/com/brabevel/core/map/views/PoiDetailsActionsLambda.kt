/*
 * Takes the result of a site and POI lookup and either reports the failure or shows the POI
 * details on the UI thread. The retry and dismiss holders are shared with the failure handler it
 * creates. Because they are filled before showPoiDetailsInternal runs, a later failure retries
 * this POI and dismisses to this site.
 */
package com.brabevel.core.map.views

import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.poi.models.Poi
import kotlin.jvm.internal.Ref

internal class PoiDetailsActionsLambda(private var fragment: PTRMapWidgetFragment,
                                     private var retryAction: Ref.ObjectRef<() -> Unit>,
                                     private var dismissAction: Ref.ObjectRef<() -> Unit>,
                                     private var callback: ((String?) -> Unit)?,
                                     private var animationType: PTRMapAnimationType,
                                     private var origin: PTRPoiEventOrigin) : (Site?, Poi?, String?) -> Unit {

    override fun invoke(site: Site?, poi: Poi?, error: String?) {
        if (error != null) {
            // On error, the holders' current actions are passed, which are whatever they held when
            // this object was built.
            fragment.handleFailure(error, PTRError.NoPoi, retryAction.element, dismissAction.element, callback ?: ShowPoiDetailsEmptyStringB)
        } else {
            fragment.executor.runOnUiThread { showPoiDetailsWithActions(retryAction, dismissAction, fragment, poi, animationType, origin, callback, site) }
        }
    }

    private fun showPoiDetailsWithActions(
            retryAction: Ref.ObjectRef<() -> Unit>,
            dismissAction: Ref.ObjectRef<() -> Unit>,
            fragment: PTRMapWidgetFragment,
            poi: Poi?,
            animationType: PTRMapAnimationType,
            origin: PTRPoiEventOrigin,
            callback: ((String?) -> Unit)?,
            site: Site?) {

        // Both holders are set before the call below, so a failure reported through the handler
        // reads the new actions.
        retryAction.element = ShowPoiDetailsRetryAction(fragment, poi, animationType, origin, callback)
        dismissAction.element = ShowPoiDetailsSiteAction(fragment, site, animationType, callback)
        // The success path expects a non-null poi; a null poi with a null error throws here.
        fragment.showPoiDetailsInternal(poi!!, animationType, origin, ShowPoiDetailsFailureHandlerB(callback, fragment, retryAction, dismissAction))
    }
}
