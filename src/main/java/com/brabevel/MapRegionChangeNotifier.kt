/*
 * Forwards a region change, with whether a user gesture caused it, to one PTRListener, calling
 * mapDidChangeRegion only if it is a MapEventsListener.
 */
package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapEventsListener
import com.brabevel.core.map.views.PTRMapFragment

internal class MapRegionChangeNotifier(private val fragment: PTRMapFragment, private val wasUserGesture: Boolean) : (PTRListener) -> Unit {
    override fun invoke(ptrListener: PTRListener) {
        val listener = ptrListener as? MapEventsListener
        listener?.mapDidChangeRegion(fragment, wasUserGesture)
    }
}
