/*
 * Passed to advertise so each MapWidgetEventsListener gets onDidEndLoading with null; listeners of
 * other types are skipped.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal object ShowBuildingEndLoadingListenerSecond : (PTRListener) -> Unit {
    override fun invoke(listener: PTRListener) {
        if (listener is MapWidgetEventsListener) {
            listener.onDidEndLoading(null)
        }
    }
}
