/*
 * Applied to a listener, it skips any that is not a MapEventsListener and passes the rest the
 * fragment plus the message wrapped in a new Exception.
 */
package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapEventsListener
import com.brabevel.core.map.views.PTRMapFragment

/** Notifies map events listeners that the map failed to load. */
internal class MapLoadFailureNotifier(
    private val fragment: PTRMapFragment,
    private val message: String
) : (PTRListener) -> Unit {
    override fun invoke(listener: PTRListener) {
        if (listener !is MapEventsListener) return
        listener.mapDidFailToLoad(fragment, Exception(message))
    }
}
