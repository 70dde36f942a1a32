/*
 * Passed to advertise so each MapWidgetEventsListener gets onDidStartLoading; listeners of other
 * types are skipped.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal object ShowBuildingStartLoadingListener : (PTRListener) -> Unit {
    override fun invoke(listener: PTRListener) {
        if (listener is MapWidgetEventsListener) {
            listener.onDidStartLoading()
        }
    }
}
