/*
 * Given a listener, calls onDidEndLoading(null) if it is a MapWidgetEventsListener; listeners of
 * other types are ignored.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal object BuildingLoadEndedNotifier : (PTRListener) -> Unit {
    override fun invoke(it: PTRListener) {
        (it as? MapWidgetEventsListener)?.onDidEndLoading(null)
    }
}
