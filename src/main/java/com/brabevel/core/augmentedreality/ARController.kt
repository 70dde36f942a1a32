/*
 * Contract for an AR feature: callers query whether AR is supported and subscribe through
 * Advertiser to listeners notified as controller state, readiness and path data change.
 */
package com.brabevel.core.augmentedreality

import com.brabevel.core.augmentedreality.model.ARPath
import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.interfaces.Advertiser
import com.brabevel.core.pathfinding.session.PathSessionState

interface ARController : Advertiser<ARController.Listener> {

    val isARSupported: Boolean

    interface Listener : PTRListener {
        fun onARControllerChangedState(arControllerState: ARControllerState?)

        /**
         * The only callback whose argument is non-null.
         */
        fun onARControllerChangedReadyState(isReady: Boolean)

        fun onARControllerUpdatedPathSessionState(pathSessionState: PathSessionState?)

        fun onARControllerUpdatedPath(arPath: ARPath?)
    }
}
