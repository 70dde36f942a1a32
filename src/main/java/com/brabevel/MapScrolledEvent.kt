/*
 * Applied to one listener at a time: only MapEventsListener instances get mapDidScrollTo with the
 * stored fragment and bounds, and other listeners are ignored.
 */
package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.PTRMapViewBounds
import com.brabevel.core.map.models.events_listeners.MapEventsListener
import com.brabevel.core.map.views.PTRMapFragment

internal class MapScrolledEvent(private val fragment: PTRMapFragment, private val bounds: PTRMapViewBounds) :
    Function1<PTRListener, Unit> {
    override operator fun invoke(listener: PTRListener) {
        if (listener is MapEventsListener) {
            listener.mapDidScrollTo(fragment, bounds)
        }
    }
}
