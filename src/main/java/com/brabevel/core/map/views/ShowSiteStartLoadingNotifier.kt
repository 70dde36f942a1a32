package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

/**
 * Notifies map widget listeners that loading has started.
 */
internal object ShowSiteStartLoadingNotifier : (PTRListener) -> Unit {
    /**
     * Only MapWidgetEventsListener instances are told; others are silently passed over.
     */
    override fun invoke(listener: PTRListener) {
        (listener as? MapWidgetEventsListener)?.onDidStartLoading()
    }
}
