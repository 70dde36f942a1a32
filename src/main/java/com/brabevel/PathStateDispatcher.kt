package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.PathUpdatesEventsListener
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.pathfinding.session.PathSessionState

/** Forwards a path session state change to the listener if it is a [PathUpdatesEventsListener]. */
internal class PathStateDispatcher(
    private val session: PathSession,
    private val state: PathSessionState,
) : Function1<PTRListener, Unit> {
    /**
     * This calls the state overload of onPathSession; a listener that is not a
     * PathUpdatesEventsListener receives nothing.
     */
    override fun invoke(listener: PTRListener) {
        (listener as? PathUpdatesEventsListener)?.onPathSession(session, state)
    }
}
