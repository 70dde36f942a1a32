package com.brabevel.core.map.handlers

import android.view.WindowManager
import com.brabevel.CameraController
import com.brabevel.MapWidgetBinding
import com.brabevel.core.management.Pointr
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.events_listeners.PathUpdatesEventsListener
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.map.views.pathfinding.NavigationFooterView
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.model.LiveDirection
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.pathfinding.session.PathSessionState
import com.brabevel.core.util.PointrExecutor
import java.lang.ref.WeakReference

/**
 * A class responsible for handling events from the PathSession and updating the UI accordingly.
 *
 * @property mapWidgetRef Weak reference to the `PTRMapWidgetFragment` that is using this handler.
 * @property screenFlagWasSet Flag indicating whether the screen flag was already set before the path.
 */
class PathUpdatesEventHandler(
    mapWidget: PTRMapWidgetFragment
) : PathUpdatesEventsListener {

    /**
     * Held weakly so this listener does not keep the fragment alive after it is destroyed; every
     * use must handle a null result from get().
     */
    private val mapWidgetRef: WeakReference<PTRMapWidgetFragment>
    /**
     * Null until setKeepScreenOnFlag has inspected a window; after that it holds whether the flag
     * was already on beforehand.
     */
    private var screenFlagWasSet: Boolean? = null

    /**
     * Initializes the `PathUpdatesEventHandler` with a reference to the `PTRMapWidgetFragment`.
     *
     * @param mapWidget The `PTRMapWidgetFragment` that is using this handler.
     */
    init {
        this.mapWidgetRef = WeakReference(mapWidget)
    }

    /**
     * Called when the path is updated. This method draws the path and updates the UI with the new path model.
     *
     * @param path The updated path.
     */
    private fun updatePath(path: Path?) {
        // The path is drawn even when it is null, so the drawing worker gets the chance to clear
        // an old path. Only the path model on the path view is skipped for null.
        mapWidgetRef.get()?.mapFragment?.pathWorker?.drawPath(path)

        val mapWidget = mapWidgetRef.get() ?: return
        val binding = mapWidget.mapWidgetBinding ?: return

        path?.let {
            // The path view must be touched on the UI thread, so the call is made directly when
            // already there and posted otherwise.
            if (PointrExecutor.isUiThread())
                binding.pathFindingView.binding.navigationFooterView.setPathModel(it)
            else
                mapWidget.executor.runOnUiThread {
                    setPathOnBinding(binding, path)
                }
        }
    }

    /**
     * Keeps the screen on unless the global configuration allows the screen to dim during wayfinding.
     */
    fun keepScreenOn() {
        // A missing Pointr instance or configuration falls back to true, so the screen is kept on
        // by default.
        val configRequiresToKeepScreenOn =
            Pointr.getPointr()
                ?.configurationManager
                ?.globalConfiguration
                ?.userInterfaceConfiguration?.disableScreenDimDuringWayfinding ?: true

        if (configRequiresToKeepScreenOn) {
            mapWidgetRef.get()?.let { mapWidget ->
                mapWidget.executor.runOnUiThread {
                    setKeepScreenOnFlag(mapWidget, this@PathUpdatesEventHandler)
                }
            }
        }
    }

    /**
     * Called when the LiveDirection data is updated. This method updates the header model.
     *
     * @param pathSession The updated path session.
     * @param liveDirection The updated live direction.
     */
    override fun onLiveDirectionUpdate(pathSession: PathSession, liveDirection: LiveDirection) {
        mapWidgetRef.get()?.let { mapWidget ->
            mapWidget.mapDidEndLoadingTaskHandler.handle {
                mapWidget.executor.runOnUiThread {
                    updateHeaderModel(mapWidget, liveDirection, pathSession)
                }
            }
        }
    }

    override fun onPathSession(pathSession: PathSession, calculatedPath: Path) {
        this.updatePath(calculatedPath)
    }

    /**
     * Restores the original screen flag. Only applied if the flag was not already set before the path was shown.
     */
    fun restoreScreen() {
        // Must use the same rule as keepScreenOn; if the two disagree, a flag set there would
        // never be cleared here.
        val configRequiresToKeepScreenOn =
            Pointr.getPointr()
                ?.configurationManager
                ?.globalConfiguration
                ?.userInterfaceConfiguration?.disableScreenDimDuringWayfinding ?: true

        // Clears the flag only when setKeepScreenOnFlag ran and found it off. Null means the flag
        // was never checked (no window, or config did not require it), and true means something
        // else owns the flag, so both leave the window untouched.
        if (configRequiresToKeepScreenOn && screenFlagWasSet != null && screenFlagWasSet == false) {
            mapWidgetRef.get()?.let { mapWidget ->
                mapWidget.executor.runOnUiThread {
                    clearKeepScreenOnFlag(mapWidget)
                }
            }
        }
    }

    /**
     * Called when the path session state is updated. This method handles various path session states accordingly.
     *
     * @param pathSession The updated path session.
     * @param state The updated path session state.
     */
    override fun onPathSession(pathSession: PathSession, state: PathSessionState) {
        when (state) {
            PathSessionState.Init -> {
                keepScreenOn()
                mapWidgetRef.get()?.let { mapWidget ->
                    mapWidget.mapDidEndLoadingTaskHandler.handle {
                        mapWidget.executor.runOnUiThread {
                            handlePathStarted(mapWidget, pathSession)
                        }
                    }
                }
            }

            PathSessionState.Active -> {
                // Update the path view with the latest path.
                this.updatePath(pathSession.currentPath)
            }

            PathSessionState.Failed,
            PathSessionState.Aborted,
            PathSessionState.Arrived -> {
                // Failed, Aborted and Arrived all end the session, so each releases the
                // keep-screen-on flag.
                restoreScreen()
                // The live direction is read now, while the session is still reporting its final
                // state, rather than later inside the deferred UI task.
                val liveDirection = pathSession.liveDirection
                mapWidgetRef.get()?.let { mapWidget ->
                    mapWidget.mapDidEndLoadingTaskHandler.handle {
                        mapWidget.executor.runOnUiThread {
                            handleSessionEnd(mapWidget, state, liveDirection)
                        }
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Handles the end of a path session. This method updates the UI to reflect the end of the session.
     *
     * @param mapWidget The `PTRMapWidgetFragment` that is using this handler.
     * @param state The updated path session state.
     */
    private fun handleSessionEnd(
        mapWidget: PTRMapWidgetFragment,
        state: PathSessionState,
        liveDirection: LiveDirection
    ) {
        val binding = mapWidget.mapWidgetBinding
        if (binding == null) {
            Plog.e("ViewBinding is null")
            return
        }

        // Arrived falls back to the default tracking mode and shows the destination-reached UI.
        // Failed and Aborted switch to no tracking and run the same teardown as a tap on close
        // during navigation.
        if (state == PathSessionState.Arrived) {
            // Start advertising the default mode.
            mapWidget.mapFragment?.trackingModeWorker?.advertiseDefault()
            // We were navigating and have arrived
            binding.pathFindingView.onDestinationReached(liveDirection)
        } else {
            // Start advertising the no tracking mode.
            mapWidget.mapFragment?.trackingModeWorker?.advertiseNoTracking()
            // We were navigating and did not arrive
            mapWidget.pathFindingEventsHandler?.handleDidTapCloseWhileInProgress()
        }

        // Only Failed shows an error; Aborted ends without a dialog.
        if (state == PathSessionState.Failed)
            mapWidget.showErrorDialog(PTRError.NoPath)

        // Clear the current path session and path.
        mapWidget.mapFragment?.currentPathSession = null
        // The session and path are cleared last, after the handlers above have run, since those
        // handlers may still read them.
        mapWidget.mapFragment?.currentPath = null
    }

    /**
     * Handles the initialization of a new path session. This method configures the UI for the start of the session.
     *
     * @param mapWidget The `PTRMapWidgetFragment` that is using this handler.
     * @param session The newly initialized path session.
     */
    private fun handlePathStarted(
        mapWidget: PTRMapWidgetFragment,
        session: PathSession?
    ) {
        val binding = mapWidget.mapWidgetBinding
        if (binding == null) {
            Plog.e("ViewBinding is null")
            return
        }

        // Collapse current openned sheet.
        binding.routeSummaryView.collapse()
        // Update the model, show the views
        binding.pathFindingView.setFooterModel(NavigationFooterView.NavigationFooterModel(session?.destinationMarker))
        binding.pathFindingView.show(
            mapWidget.widgetConfig?.isRouteHeaderViewEnabled() == true,
            mapWidget.widgetConfig?.isRouteFooterViewEnabled() == true
        )

        // Start advertising the path tracking mode.
        mapWidget.mapFragment?.trackingModeWorker?.advertisePathTracking()

        // Without a current location the camera is not moved, but the path UI above is already
        // shown.
        val currentLocation = mapWidget.mapFragment?.locationWorker?.currentLocation ?: return
        CameraController.moveToLocation(
            currentLocation.lat,
            currentLocation.lon,
            true
        ) { error ->
            if (error != null) {
                Plog.e("Unable to focus to location: ${currentLocation.lat}, ${currentLocation.lon}")
            }
        }
    }

    /**
     * Updates the header model with the new live direction data.
     *
     * @param mapWidget The `PTRMapWidgetFragment` that is using this handler.
     * @param liveDirection The updated live direction.
     * @param pathSession The updated path session.
     */
    private fun updateHeaderModel(
        mapWidget: PTRMapWidgetFragment,
        liveDirection: LiveDirection,
        pathSession: PathSession
    ) {
        val binding = mapWidget.mapWidgetBinding
        if (binding == null) {
            Plog.e("ViewBinding is null")
            return
        }

        binding.pathFindingView.setHeaderModel(
            liveDirection,
            pathSession.currentPath?.travelTimeInMinutes ?: 0.0
        )
    }

    /**
     * Clears the keep screen on flag.
     *
     * @param mapWidget The `PTRMapWidgetFragment` that is using this handler.
     */
    private fun clearKeepScreenOnFlag(mapWidget: PTRMapWidgetFragment) {
        // With no attached activity there is no window, so nothing is changed.
        val window = mapWidget.activity?.window ?: return
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Sets the keep screen on flag.
     *
     * @param mapWidget The `PTRMapWidgetFragment` that is using this handler.
     * @param pathUpdatesEventHandler The `PathUpdatesEventHandler` that is calling this method.
     */
    private fun setKeepScreenOnFlag(
        mapWidget: PTRMapWidgetFragment,
        pathUpdatesEventHandler: PathUpdatesEventHandler
    ) {
        // Returns before recording anything when there is no window, which leaves screenFlagWasSet
        // null so restoreScreen does nothing.
        val window = mapWidget.activity?.window ?: return

        // Records whether FLAG_KEEP_SCREEN_ON was already on before this handler touched the
        // window, so restoreScreen clears it only when this handler added it. Calling this twice
        // while the flag is on records true the second time, and the flag is then never cleared.
        pathUpdatesEventHandler.screenFlagWasSet =
            (window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0
        if (pathUpdatesEventHandler.screenFlagWasSet == true)
            return
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Sets the path model on the binding.
     *
     * @param mapWidgetBinding The `MapWidgetBinding` that is being updated.
     * @param path The path model that is being set.
     */
    private fun setPathOnBinding(mapWidgetBinding: MapWidgetBinding, path: Path) {
        mapWidgetBinding.pathFindingView.binding.navigationFooterView.setPathModel(path)
    }
}
