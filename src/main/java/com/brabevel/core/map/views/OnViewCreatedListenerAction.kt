/*
 * Tells each MapWidgetEventsListener that the widget has started loading. The safe cast skips
 * other listener types.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal object OnViewCreatedListenerAction : (PTRListener) -> Unit {
    override fun invoke(ptrListener: PTRListener) {
        val listener = ptrListener as? MapWidgetEventsListener
        listener?.onDidStartLoading()
    }
}
