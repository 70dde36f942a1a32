/*
 * Applies the configuration flags to the map widget when invoked. Each enabled feature gets its
 * view shown, a handler on the fragment and, where needed, a worker on the map fragment, while
 * each disabled feature has its view hidden. Handlers are assigned with an elvis, so a handler the
 * fragment already holds is kept if the action runs again, but workers and the search fragment are
 * replaced. Checks later in the method can hide the AR and tracking buttons that an earlier branch
 * left visible. The fragment's pending operations run last, after all setup is done.
 */
package com.brabevel.core.map.views

import android.view.View
import com.brabevel.ArControllerListener
import com.brabevel.MapTrackingController
import com.brabevel.MapWidgetBinding
import com.brabevel.PathOverlayController
import com.brabevel.core.R
import com.brabevel.core.map.handlers.ArEventsHandler
import com.brabevel.core.map.handlers.LevelSelectorEventsHandler
import com.brabevel.core.map.handlers.PathFindingEventsHandler
import com.brabevel.core.map.handlers.PathUpdatesEventHandler
import com.brabevel.core.map.handlers.PoiDetailsEventsHandler
import com.brabevel.core.map.handlers.RouteSummaryEventsHandler
import com.brabevel.core.map.handlers.SearchEventsHandler
import com.brabevel.core.map.handlers.TrackingModeEventsHandler
import com.brabevel.core.map.models.events_listeners.ArEventsListener
import com.brabevel.core.map.viewmodels.PTRMapWidgetConfiguration
import com.brabevel.core.map.views.search.SearchFragment
import java.lang.ref.WeakReference

internal class SetupComponentsAndHandlersAction(
    private val configuration: PTRMapWidgetConfiguration,
    private val fragment: PTRMapWidgetFragment,
    private val mapWidgetBinding: MapWidgetBinding
) : () -> Unit {
    override fun invoke() {
        // When enabled, the binding's button is stored on the fragment so fragment code can reach
        // it; otherwise the button is only hidden and no reference is stored.
        if (configuration.isMapTrackingModeButtonEnabled()) {
            fragment.mapTrackingModeButton = mapWidgetBinding.mapTrackingModeButton
            fragment.mapTrackingModeButton?.setComponentEnabled(true)
        } else {
            mapWidgetBinding.mapTrackingModeButton.visibility = View.GONE
        }

        // Setup trackingModeEventsHandler
        if (configuration.isMapTrackingModeHandlerEnabled()) {
            // The elvis keeps an already created handler; the same pattern is used for every
            // handler below.
            fragment.trackingModeEventsHandler =
                fragment.trackingModeEventsHandler ?: TrackingModeEventsHandler(
                    fragment
                )

            // The worker is replaced on every run, and it is not set at all when the fragment has
            // no map fragment.
            fragment.mapFragment?.trackingModeWorker = MapTrackingController(fragment)
        }

        // Setup poiDetailEventsHandler
        if (configuration.isPoiDetailViewEnabled()) {
            mapWidgetBinding.poiDetailsView.visibility = View.VISIBLE

            // The POI details view is told whether route summary is on, so its behaviour follows
            // the same flag that drives the route summary view below.
            mapWidgetBinding.poiDetailsView.isRouteSummaryEnabled = configuration.isRouteSummaryEnabled()

            fragment.poiDetailEventsHandler =
                fragment.poiDetailEventsHandler ?: PoiDetailsEventsHandler(
                    fragment
                )
        } else {
            mapWidgetBinding.poiDetailsView.visibility = View.GONE
        }

        // Setup routeSummaryEventsHandler
        fragment.routeSummaryEventsHandler =
            fragment.routeSummaryEventsHandler ?: RouteSummaryEventsHandler(fragment)

        // Setup components and handlers for path finding
        if (configuration.isPathFindingEnabled()) {
            fragment.mapFragment?.pathWorker = PathOverlayController(fragment)

            // The worker must be assigned before this call, since the call reaches it through the
            // map fragment; with no map fragment both steps are skipped.
            fragment.mapFragment?.pathWorker?.enablePathFinding()

            fragment.pathFindingEventsHandler =
                fragment.pathFindingEventsHandler ?: PathFindingEventsHandler(
                    fragment
                )

            fragment.pathUpdatesEventsHandler =
                fragment.pathUpdatesEventsHandler ?: PathUpdatesEventHandler(
                    fragment
                )

            mapWidgetBinding.pathFindingView.visibility = View.VISIBLE

            // Footer and header visibility only matter while path finding is on, because otherwise
            // the whole path finding view is hidden.
            mapWidgetBinding.pathFindingView.binding.navigationFooterView.visibility =
                (if (configuration.isRouteFooterViewEnabled()) View.VISIBLE else View.GONE)
            mapWidgetBinding.pathFindingView.binding.navigationHeaderView.visibility =
                (if (configuration.isRouteHeaderViewEnabled()) View.VISIBLE else View.GONE)

            mapWidgetBinding.pathFindingView.advertiser = WeakReference(fragment.advertiser)
        } else {
            mapWidgetBinding.pathFindingView.visibility = View.GONE
        }

        // Setup RouteSummaryController
        mapWidgetBinding.routeSummaryView.updatePathFindingStatus(
            configuration.isPathFindingEnabled()
        )

        if (configuration.isRouteSummaryEnabled()) {
            mapWidgetBinding.routeSummaryView.visibility = View.VISIBLE
            mapWidgetBinding.routeSummaryView.advertiser = WeakReference(fragment.advertiser)
        } else {
            mapWidgetBinding.routeSummaryView.visibility = View.GONE
        }

        // Setup components and handlers for Augmented Reality
        if (configuration.isAugmentingRealityEnabled()) {
            // The let runs without a safe call, so the value is false when getPointr() or its
            // arController is null, and the controller's isARSupported otherwise.
            val isArSupported =
                fragment.getPointr()?.arController.let { it != null && it.isARSupported }

            if (isArSupported) {
                fragment.mapFragment?.arWorker = ArControllerListener(fragment)

                // The new worker is registered as a listener on the AR controller; nothing is
                // registered if the map fragment is missing.
                fragment.mapFragment?.arWorker?.let { it1 ->
                    fragment.getPointr()?.arController?.addListener(it1)
                }

                // The button starts disabled, and this method never enables it.
                mapWidgetBinding.arButton.isEnabled = false

                fragment.arEventsHandler = fragment.arEventsHandler ?: ArEventsHandler()

                mapWidgetBinding.arButton.setOnClickListener { view ->
                    onArButtonClick(fragment, mapWidgetBinding, view)
                }
            } else {
                mapWidgetBinding.arButton.visibility = View.GONE
            }
        } else {
            mapWidgetBinding.arButton.visibility = View.GONE
        }

        // This overrides the branch above, for example with AR enabled and supported but location
        // off, the listener and handler are still set up, yet the button is hidden.
        if (!configuration.isPathFindingEnabled() || !configuration.isLocationEnabled() || !configuration.isPoiDetailViewEnabled()) {
            mapWidgetBinding.arButton.visibility = View.GONE
        }

        // The tracking button is hidden without location even if it was stored on the fragment and
        // enabled above; the fragment keeps that reference.
        if (!configuration.isLocationEnabled()) {
            mapWidgetBinding.mapTrackingModeButton.visibility = View.GONE
        }

        // Setup LevelSelector
        if (configuration.isBuildingLevelSelectorEnabled()) {
            mapWidgetBinding.levelSelectorView.advertiser = WeakReference(fragment.advertiser)
            fragment.levelSelectorEventsHandler =
                fragment.levelSelectorEventsHandler ?: LevelSelectorEventsHandler(
                    fragment
                )
        } else {
            // The level selector is hidden through its own method rather than through visibility.
            mapWidgetBinding.levelSelectorView.showLevelSelectorView(false)
        }

        // Setup the SearchFragment
        if (configuration.isSearchEnabled()) {
            // A new search fragment replaces any earlier reference on each run.
            fragment.searchFragment = SearchFragment()

            fragment.searchFragment?.ptrMapWidget = WeakReference(fragment)
            fragment.searchFragment?.advertiser = WeakReference(fragment.advertiser)

            // commitAllowingStateLoss avoids an exception when the fragment's state is already
            // saved, at the risk that the add is lost.
            fragment.childFragmentManager.beginTransaction()
                .add(R.id.searchFragmentHolder, fragment.searchFragment!!).commitAllowingStateLoss()

            // The location worker is handed over only once the search fragment reports it is
            // ready, and only if the map fragment already has one.
            fragment.mapFragment?.locationWorker?.let { locationWorker ->
                fragment.searchFragment?.fragmentReadyTaskHandler?.handle {
                    fragment.searchFragment?.setLocationWorker(locationWorker)
                }
            }

            fragment.searchEventsHandler =
                fragment.searchEventsHandler ?: SearchEventsHandler(
                    fragment
                )

            // The search fragment is added but starts hidden.
            fragment.searchFragment?.hide()
        } else {
            // Without search, the bottom margin is set to zero.
            fragment.setBottomMargin(0)
        }

        // The queued operations run last so they see every component set up.
        fragment.pendingTasksHandler.runPendingOperations()
    }

    companion object {
        /**
         * Forwards an AR button click to each advertised ArEventsListener with the map fragment,
         * the button and the worker's readiness, which is false without a worker; nothing happens
         * without a map fragment.
         */
        private fun onArButtonClick(
            fragment: PTRMapWidgetFragment,
            mapWidgetBinding: MapWidgetBinding,
            view: View
        ) {
            fragment.mapFragment?.let { mapFragment ->
                fragment.advertise { listener ->
                    if (listener is ArEventsListener) {
                        listener.onArButtonClicked(
                            mapFragment,
                            mapWidgetBinding.arButton,
                            mapFragment.arWorker?.isArReady() ?: false
                        )
                    }
                }
            }
        }
    }
}
