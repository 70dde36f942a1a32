/*
 * Turns actions from the POI details panel into work on the map widget fragment. The fragment is
 * held only weakly, so each action reads it again and does nothing, or logs an error, once it is
 * gone. Button actions pass the button's intentInformation to the phone, web or email helpers
 * along with the fragment's activity. View actions start navigation, ask for a route summary, or
 * dismiss the panel on the UI thread. Showing a model first hands the fragment's workers to the
 * view and flags user interaction.
 */
package com.brabevel.core.map.handlers

import com.brabevel.core.map.models.PoiDetailButton
import com.brabevel.core.map.models.PoiDetailButtonAction
import com.brabevel.core.map.models.PoiDetailViewAction
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener
import com.brabevel.core.map.models.events_listeners.PoiDetailEventsListener
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.map.views.poi.PoiDetailsView
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.util.PointrExecutor
import com.brabevel.core.util.Utils
import java.lang.ref.WeakReference

internal class PoiDetailsEventsHandler(fragment: PTRMapWidgetFragment) : PoiDetailEventsListener {

    private val fragmentRef = WeakReference(fragment)
    /**
     * This executor is used only by setLoading; dismissal goes through the fragment's own executor
     * instead.
     */
    private val executor = PointrExecutor(PoiDetailsEventsHandler::class.java.toString())

    override fun onPoiDetailButtonAction(poiDetailsView: PoiDetailsView, poiDetailButton: PoiDetailButton, poi: Poi?) {
        when (poiDetailButton.action) {
            PoiDetailButtonAction.tel -> {
                // If either the fragment or its activity is null, the elvis branch logs an error
                // and no intent is sent.
                fragmentRef.get()?.activity?.let {
                    Utils.callPhoneNumber(it, poiDetailButton.intentInformation)
                } ?: Plog.e("Could not call phone number, activity is null.")
            }
            PoiDetailButtonAction.href -> {
                fragmentRef.get()?.activity?.let {
                    Utils.openWebLink(it, poiDetailButton.intentInformation)

                } ?: Plog.e("Could not open web link, activity is null.")
            }
            PoiDetailButtonAction.mailto -> {
                fragmentRef.get()?.activity?.let {
                    Utils.sendEmail(it, poiDetailButton.intentInformation)
                } ?: Plog.e("Could not send email, activity is null.")
            }
            else -> {
                // Any other action is only logged at verbose level and has no effect.
                Plog.v("No default action defined for: ${poiDetailButton.action}")
            }
        }
    }

    /**
     * This method is responsible to execute actions based on poiDetailViewAction.
     * @param poiDetailsView
     * @param poiDetailViewAction Action that will be executed.
     * @param poi Poi instance.
     */
    override fun onPoiDetailViewAction(poiDetailsView: PoiDetailsView, poiDetailViewAction: PoiDetailViewAction, poi: Poi?) {
        when (poiDetailViewAction) {
            PoiDetailViewAction.NavigateWithoutRouteSummary -> {
                // Goes straight to navigation, while Navigate below asks for a route summary
                // first; a null poi makes both actions do nothing.
                if (poi != null) fragmentRef.get()?.startNavigation(poi)
            }
            // Dismissal touches views, so it is posted to the UI thread through the fragment's
            // executor.
            PoiDetailViewAction.Dismiss -> fragmentRef.get()?.let { fragment ->
                fragment.executor.runOnUiThread { dismissPoiDetails(fragment, poiDetailsView, poi) }
            }
            PoiDetailViewAction.Navigate -> {
                if (poi != null) fragmentRef.get()?.calculateRouteSummaryForPoi(poi)
            }
            else -> {
                //No default action is being triggered.
            }
        }
    }

    override fun setBottomButtonEnabled(poiDetailsView: PoiDetailsView, isEnabled: Boolean) {
        poiDetailsView.setBottomButtonEnabled(isEnabled)
    }

    override fun setLoading(poiDetailsView: PoiDetailsView, isLoading: Boolean) {
        // Posted to the UI thread, unlike setBottomButtonEnabled above, which calls the view
        // directly on the caller's thread.
        executor.runOnUiThread { setLoadingOnUi(poiDetailsView, isLoading) }
    }

    /**
     * This method set poi details model and show poi details data.
     * @param poiDetailsView
     * @param poiDetailsModel Instance of PoiDetailModel.
     * @param isFromNavigation True if the method has been called during the navigation. False otherwise.
     */
    override fun setModelAndShow(poiDetailsView: PoiDetailsView, poiDetailsModel: PoiDetailsModel, isFromNavigation: Boolean?) {
        // Each worker is stored as a weak reference and set only when both the fragment and the
        // worker exist; otherwise the view keeps its earlier value. Both are assigned before
        // setModel runs.
        fragmentRef.get()?.mapDataWorker?.let { poiDetailsView.mapDataWorker = WeakReference(it) }
        fragmentRef.get()?.mapFragment?.locationWorker?.let {  poiDetailsView.locationWorker = WeakReference(it) }
        fragmentRef.get()?.setUserInteractionOccurred(true)
        poiDetailsView.setModel(poiDetailsModel)
    }

    private fun setLoadingOnUi(poiDetailsView: PoiDetailsView, isLoading: Boolean) {
        poiDetailsView.setLoading(isLoading)
    }

    private fun dismissPoiDetails(fragment: PTRMapWidgetFragment, poiDetailsView: PoiDetailsView, poi: Poi?) {
        // A peek height of 0 counts as already hidden. A null binding makes the comparison false,
        // so the teardown still runs.
        val isPoiDetailsHidden: Boolean = fragment.mapWidgetBinding?.poiDetailsView?.bottomSheet?.behavior?.peekHeight == 0
        if (isPoiDetailsHidden) return
        else {
            // The pending route task is cancelled before the panels are hidden.
            fragment.mapFragment?.routeWorker?.cancelPendingTask()
            poiDetailsView.hide()
            fragment.mapWidgetBinding?.pathFindingView?.hide()

            // Only listeners that implement MapWidgetEventsListener are told that pathfinding is
            // being dismissed.
            fragment.advertise { (it as? MapWidgetEventsListener)?.onMapWidgetWillDismissPathfinding() }

            fragment.mapWidgetBinding?.routeSummaryView?.collapse()

            // With a null poi there is nothing to unhighlight, so this step is skipped.
            poi?.let {
                fragment.mapFragment?.unhighlightPoi(it)
            }

            fragment.searchFragment?.redirectToLastActiveState()
        }
    }
}
