/*
 * A property delegate that holds one listener. When it is reassigned on a PTRMapWidgetFragment, it
 * unregisters the old listener from that fragment and registers the new one. Map-widget, map,
 * location, search and exit-button listeners, and null, are swapped at once. Any other type waits
 * until the map fragment's ready-task handler runs the swap.
 */
package com.brabevel.core.map.helpers

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.ExitButtonEventsListener
import com.brabevel.core.map.models.events_listeners.LocationUpdatesEventsListener
import com.brabevel.core.map.models.events_listeners.MapEventsListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener
import com.brabevel.core.map.models.events_listeners.SearchEventsListener
import com.brabevel.core.map.views.PTRMapWidgetFragment
import kotlin.reflect.KProperty

class PTRHandler<T: PTRListener?>(handler: T) {
    private var listener: PTRListener? = handler

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        // Unchecked cast back to T, returning whatever was last stored or the constructor
        // argument.
        return this.listener as T
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, c: T) {
        (thisRef as? PTRMapWidgetFragment)?.let {
            if (c is MapWidgetEventsListener || c is MapEventsListener || c is LocationUpdatesEventsListener || c is SearchEventsListener || c is ExitButtonEventsListener || c ==  null) {
                listener?.let { old -> it.removeListener(old) }
                if (c != null) it.addListener(c)
                this.listener = c
            }
            else {
                // Other listeners are registered once the map fragment is ready
                it.mapFragment?.fragmentReadyTaskHandler?.handle {
                    listener?.let { old -> it.removeListener(old) }
                    if (c != null) it.addListener(c)
                    listener = c
                }
            }
        }
    }
}
