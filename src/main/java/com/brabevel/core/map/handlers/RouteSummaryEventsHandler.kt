/*
 * Handles route summary view actions for the map widget fragment, which it holds weakly. Dismiss
 * runs on the fragment's UI executor. If the POI details view still has a model, the model is
 * shown again through any PoiDetailsEventsHandler among the fragment's listeners, with
 * isFromNavigation set to true, and then the summary collapses. Navigate starts navigation for the
 * summary's poi.
 */
package com.brabevel.core.map.handlers

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.models.RouteSummaryViewAction
import com.brabevel.core.map.models.events_listeners.RouteSummaryEventsListener
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.map.views.route.RouteSummaryView
import com.brabevel.core.nativecore.wrappers.Plog
import java.lang.ref.WeakReference

internal class RouteSummaryEventsHandler(mapWidgetFragment: PTRMapWidgetFragment) :
    RouteSummaryEventsListener {
    private val fragmentRef = WeakReference(mapWidgetFragment)

    override fun onRouteSummaryViewAction(
        routeSummaryViewAction: RouteSummaryViewAction,
        routeSummaryView: RouteSummaryView
    ) {
        when(routeSummaryViewAction) {
            RouteSummaryViewAction.DISMISS -> {
                fragmentRef.get()?.run {
                    executor.runOnUiThread {
                        dismissRouteSummary(routeSummaryView)
                    }
                }
            }
            RouteSummaryViewAction.NAVIGATE -> {
                val poi = routeSummaryView.routeSummaryModel.poi
                // A summary without a poi, or a fragment that is gone, makes this a no-op.
                poi?.let { fragmentRef.get()?.startNavigation(it) }
            }
            else -> Unit
        }
    }

    /**
     * Written as an extension on the fragment, so mapWidgetBinding and advertise resolve against
     * it.
     */
    private fun PTRMapWidgetFragment.dismissRouteSummary(routeSummaryView: RouteSummaryView) {
        mapWidgetBinding?.let {
            val poiDetailsModel: PoiDetailsModel? = it.poiDetailsView.poiDetailsModel
            if (poiDetailsModel != null) {
                // Of the advertised listeners, only PoiDetailsEventsHandler instances get
                // setModelAndShow; all others are skipped by the safe cast.
                advertise { handler: PTRListener ->
                    (handler as? PoiDetailsEventsHandler)?.setModelAndShow(it.poiDetailsView, poiDetailsModel, true)
                }
            }

            // The summary collapses whether or not a model was re-shown. With a null binding, only
            // the error is logged and nothing collapses.
            routeSummaryView.collapse()

        } ?: run { Plog.e("ViewBinding is null") }

    }
}
