/*
 * Same check as for buildings: only a MapWidgetEventsListener gets onDidEndLoading(null),
 * advertised once a level is shown.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal object LevelLoadEndedNotifier : (PTRListener) -> Unit {
    override fun invoke(it: PTRListener) {
        (it as? MapWidgetEventsListener)?.onDidEndLoading(null)
    }
}
