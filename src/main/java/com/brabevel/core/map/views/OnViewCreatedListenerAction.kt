package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal object OnViewCreatedListenerAction : (PTRListener) -> Unit {
    override fun invoke(p1: PTRListener) {
        // Only MapWidgetEventsListener instances are told that loading has started. Other
        // listeners are skipped.
        val listener = p1 as? MapWidgetEventsListener
        listener?.onDidStartLoading()
    }
}
