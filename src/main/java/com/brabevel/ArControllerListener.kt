/*
 * Tracks an AR controller's ready flag and, on each change, gives an ArButtonUpdateAction to the
 * widget's load-finished task handler. The widget is held weakly; ArButtonUpdateAction reads it
 * back through getMapWidgetRef. Every other callback is empty.
 */
package com.brabevel

import com.brabevel.core.augmentedreality.ARController
import com.brabevel.core.augmentedreality.ARControllerState
import com.brabevel.core.augmentedreality.model.ARPath
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.pathfinding.session.PathSessionState

import java.lang.ref.WeakReference

/**
 * Listener for AR controller state changes.
 */
class ArControllerListener(mapWidget: PTRMapWidgetFragment) : ARController.Listener {
    private val mapWidgetRef = WeakReference(mapWidget)
    private var isArReady = false

    override fun onARControllerChangedState(arControllerState: ARControllerState?) {
    }

    override fun onARControllerChangedReadyState(isReady: Boolean) {
        // The flag is stored before the widget lookup, so isArReady() returns the newest value
        // even when no action is queued.
        isArReady = isReady
        val mapWidget = mapWidgetRef.get()
        mapWidget?.mapDidEndLoadingTaskHandler
            ?.handle(ArButtonUpdateAction(mapWidget, isReady, this))
    }

    override fun onARControllerUpdatedPathSessionState(pathSessionState: PathSessionState?) {
    }

    override fun onARControllerUpdatedPath(arPath: ARPath?) {
    }

    fun isArReady(): Boolean = isArReady

    fun getMapWidgetRef(): WeakReference<PTRMapWidgetFragment> = mapWidgetRef
}
