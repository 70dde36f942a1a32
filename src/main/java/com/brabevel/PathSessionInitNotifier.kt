package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.PathUpdatesEventsListener
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.pathfinding.session.PathSessionState

/** Notifies path update listeners that the path session is in the Init state. */
internal class PathSessionInitNotifier(private val session: PathSession) :
    (PTRListener) -> Unit {
    /**
     * Always reports Init regardless of the session's actual state; other listener types are
     * skipped.
     */
    override fun invoke(listener: PTRListener) {
        if (listener !is PathUpdatesEventsListener) return
        listener.onPathSession(session, PathSessionState.Init)
    }
}
