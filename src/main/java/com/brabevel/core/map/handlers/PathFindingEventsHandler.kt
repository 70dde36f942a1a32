/*
 * Handles pathfinding UI events for a map widget fragment that is held only through a weak
 * reference, so every entry point quietly does nothing once the fragment is gone. A close tap is
 * routed by whether the pathfinding view reports the destination as reached. The arrived path
 * unhighlights the POI and resets search. The in-progress path either aborts a session that is
 * still running or, once the session is Arrived or later, restores the views and may reselect the
 * destination POI. Both teardowns run on the fragment executor's UI thread and end by advertising
 * onMapWidgetWillDismissPathfinding. Showing the pathfinding view sets the widget's bottom margin
 * to the footer's measured height.
 */
package com.brabevel.core.map.handlers

import android.view.ViewGroup
import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.map.helpers.extensions.setMargins
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener
import com.brabevel.core.map.models.events_listeners.PathFindingEventsListener
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.map.views.pathfinding.NavigationFooterView
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.session.PathSessionState
import com.brabevel.core.poi.models.Poi
import java.lang.ref.WeakReference

open class PathFindingEventsHandler(fragment: PTRMapWidgetFragment) : PathFindingEventsListener {

    /**
     * A weak reference, so this handler does not keep the fragment alive; each use goes through
     * get() and skips the work when it returns null.
     */
    private val mapWidgetFragment = WeakReference(fragment)

    private fun closePathFindingInProgress(
        fragment: PTRMapWidgetFragment,
        handler: PathFindingEventsHandler
    ) {
        val widgetBinding = fragment.mapWidgetBinding
        if (widgetBinding == null) {
            Plog.e("ViewBinding is null")
            return
        }
        // Portals are cleared through the handler's own fragment reference, not through the
        // fragment parameter.
        val widgetFragment = handler.mapWidgetFragment.get()
        val mapFragment = widgetFragment?.mapFragment
        mapFragment?.pathWorker?.updatePortals(null)

        fragment.searchFragment?.show()
        widgetBinding.pathFindingView.hide()

        // Zero margins on the map view's parent undo any room made for the pathfinding footer.
        val mapView = fragment.mapFragment?.mapView?.parent as ViewGroup
        mapView.setMargins(0, 0, 0, 0)
        widgetBinding.levelSelectorView.fadeIn()

        // The widget bottom margin is reset only when the config explicitly reports search
        // disabled; a null config leaves it as it is.
        if (fragment.widgetConfig?.isSearchEnabled() == false) {
            handler.mapWidgetFragment.get()?.setBottomMargin(0)
        }
        // The destination marker is read from the footer model, and only a Poi leads to restoring
        // search or selection.
        val searchableMarker = widgetBinding.pathFindingView.binding.navigationFooterView.navigationFooterModel?.ptrMapViewMarker
        if (searchableMarker is Poi) {
            // If take-me-there started the route, search returns to its last active state;
            // otherwise the stack is cleared and the POI is selected again, centered and focused.
            if (fragment.searchFragment?.isTakeMeThereTapped == true) {
                fragment.searchFragment?.redirectToLastActiveState()
            } else {
                fragment.searchFragment?.clearSearchLayoutStack()
                fragment.onPoiClicked(
                    poi = searchableMarker,
                    shouldCenter = true,
                    shouldFocus = true,
                    origin = PTRPoiEventOrigin.Unknown
                )
            }
        }

        // Listeners are notified only after the views have been restored.
        handler?.mapWidgetFragment?.get()?.advertise {
            (it as? MapWidgetEventsListener)?.onMapWidgetWillDismissPathfinding()
        }
    }

    private fun finishPathFindingWhenArrived(
        fragment: PTRMapWidgetFragment,
        handler: PathFindingEventsHandler
    ) {
        val widgetBinding = fragment.mapWidgetBinding
        if (widgetBinding == null) {
            Plog.e("ViewBinding is null")
            return
        }
        val mapFragment = fragment.mapFragment
        mapFragment?.highlightedPoi?.let {
            mapFragment.unhighlightPoi(it)
        }

        // With search disabled only the margin is reset; otherwise search is cleared, its layout
        // stack emptied and the search view shown again.
        if (fragment.widgetConfig?.isSearchEnabled() == false) {
            handler.mapWidgetFragment.get()?.setBottomMargin(0)
        } else {
            fragment.searchFragment?.clear()
            fragment.searchFragment?.clearSearchLayoutStack()
            fragment.searchFragment?.show()
        }

        widgetBinding.pathFindingView.hide()

        val mapView = mapFragment?.mapView?.parent as ViewGroup
        mapView.setMargins(0, 0, 0, 0)
        widgetBinding.levelSelectorView.fadeIn()

        handler?.mapWidgetFragment?.get()?.advertise {
            (it as? MapWidgetEventsListener)?.onMapWidgetWillDismissPathfinding()
        }
    }

    /**
     * The reached flag on the pathfinding view, not the session state, decides which teardown
     * runs.
     */
    override fun pathFindingDidTapClose() {
        mapWidgetFragment.get()?.let { fragment ->
            fragment.mapWidgetBinding?.let { widgetBinding ->
                if (widgetBinding.pathFindingView.isDestinationReached) {
                    handleDidTapCloseWhenArrived()
                } else {
                    handleDidTapCloseWhileInProgress()
                }
            } ?: Plog.e("ViewBinding is null")
        }
    }

    private fun applyFooterBottomMargin(
        handler: PathFindingEventsHandler,
        footer: NavigationFooterView
    ) {
        handler.mapWidgetFragment.get()?.setBottomMargin(footer.measuredHeight)
    }

    override fun pathFindingDidShown() {
        mapWidgetFragment.get()?.let { fragment ->
            fragment.mapWidgetBinding?.let { widgetBinding ->
                val footer = widgetBinding.pathFindingView.binding?.navigationFooterView ?: return
                // Posting defers the margin until the footer has been laid out; before
                // measurement, measuredHeight is 0.
                footer.post {
                    applyFooterBottomMargin(this, footer)
                }
            }
        }
    }

    /**
     * Open so subclasses can replace the arrived teardown, which is always moved onto the UI
     * thread.
     */
    open fun handleDidTapCloseWhenArrived() {
        mapWidgetFragment.get()?.let {
            it.executor.runOnUiThread {
                finishPathFindingWhenArrived(
                    fragment = it,
                    handler = this
                )
            }
        }
    }

    open fun handleDidTapCloseWhileInProgress() {
        val session = mapWidgetFragment.get()?.mapFragment?.currentPathSession
        if (session == null) {
            Plog.w("No path session in progress. Do not need to reset.")
            return
        }
        // A session still under way is aborted; the Aborted state's teardown
        // (PathUpdatesEventHandler) calls back here and closes the views.
        if (session.state.ordinal < PathSessionState.Arrived.ordinal) return session.abort()

        // Reached only when the session state is Arrived or later.
        mapWidgetFragment.get()?.let {
            it.executor.runOnUiThread {
                closePathFindingInProgress(
                    fragment = it,
                    handler = this
                )
            }
        }
    }
}
