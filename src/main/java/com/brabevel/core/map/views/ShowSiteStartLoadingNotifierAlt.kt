package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

/**
 * Notifies map widget listeners that loading has started.
 */
internal object ShowSiteStartLoadingNotifierAlt : (PTRListener) -> Unit {
    /**
     * Only MapWidgetEventsListener instances are told loading started; others are skipped.
     */
    override fun invoke(listener: PTRListener) {
        (listener as? MapWidgetEventsListener)?.onDidStartLoading()
    }
}
