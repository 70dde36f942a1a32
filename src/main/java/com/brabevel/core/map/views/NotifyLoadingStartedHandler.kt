/*
 * Tells a listener that loading has started, but only when the PTRListener is a
 * MapWidgetEventsListener; others are skipped.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal object NotifyLoadingStartedHandler : (PTRListener) -> Unit {
    override fun invoke(handler: PTRListener) {
        (handler as? MapWidgetEventsListener)?.onDidStartLoading()
    }

}
