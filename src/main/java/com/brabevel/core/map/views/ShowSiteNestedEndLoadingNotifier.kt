package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

/**
 * Notifies map widget listeners that loading has ended.
 */
internal object ShowSiteNestedEndLoadingNotifier : (PTRListener) -> Unit {
    /**
     * Listeners that are not MapWidgetEventsListener are skipped; the end is reported with null.
     */
    override fun invoke(listener: PTRListener) {
        (listener as? MapWidgetEventsListener)?.onDidEndLoading(null)
    }
}
