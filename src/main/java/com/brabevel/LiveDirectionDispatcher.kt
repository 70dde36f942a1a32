package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.PathUpdatesEventsListener
import com.brabevel.core.pathfinding.model.LiveDirection
import com.brabevel.core.pathfinding.session.PathSession

/** Forwards a live direction update to the listener if it is a [PathUpdatesEventsListener]. */
internal class LiveDirectionDispatcher(
    private val session: PathSession,
    private val direction: LiveDirection,
) : Function1<PTRListener, Unit> {
    /**
     * The same session and direction objects go to every listener this dispatcher is applied to;
     * non-matching listener types are ignored.
     */
    override fun invoke(listener: PTRListener) {
        (listener as? PathUpdatesEventsListener)?.onLiveDirectionUpdate(session, direction)
    }
}
