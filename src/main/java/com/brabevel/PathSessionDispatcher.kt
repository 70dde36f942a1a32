package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.PathUpdatesEventsListener
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.pathfinding.session.PathSession

/** Forwards a path update to the listener if it is a [PathUpdatesEventsListener]. */
internal class PathSessionDispatcher(
    private val session: PathSession,
    private val path: Path,
) : Function1<PTRListener, Unit> {
    /**
     * This calls the path overload of onPathSession; the state overload is reached through
     * PathStateDispatcher.
     */
    override fun invoke(listener: PTRListener) {
        (listener as? PathUpdatesEventsListener)?.onPathSession(session, path)
    }
}
