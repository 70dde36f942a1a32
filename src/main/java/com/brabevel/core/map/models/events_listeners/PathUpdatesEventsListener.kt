@file:Suppress("DEPRECATION_ERROR")

package com.brabevel.core.map.models.events_listeners

import com.brabevel.core.management.PTRListener
import com.brabevel.core.pathfinding.model.LiveDirection
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.pathfinding.session.PathSessionState

/**
 * The two onPathSession overloads are told apart only by the second parameter type, Path or
 * PathSessionState; overriding one leaves the other a no-op.
 */
interface PathUpdatesEventsListener : PTRListener {
    /**
     * Handles a newly calculated path of a path session
     */
    @JvmDefault
    fun onPathSession(
            pathSession: PathSession,
            calculatedPath: Path
    ) {
    }

    /**
     * Handles path session updates
     */
    @JvmDefault
    fun onPathSession(
            pathSession: PathSession,
            state: PathSessionState
    ) {
    }

    /**
     * Handles live direction updates of a path session
     */
    @JvmDefault
    fun onLiveDirectionUpdate(
            pathSession: PathSession,
            liveDirection: LiveDirection
    ) {
    }
}
