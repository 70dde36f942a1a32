package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

/**
 * Notifies map widget listeners that the widget components were shown.
 */
internal class ShowWidgetComponentsListener(
    private val fragment: PTRMapWidgetFragment
) : (PTRListener) -> Unit {
    /**
     * pendingAction is read when listeners are notified, not when this object is built.
     */
    override fun invoke(listener: PTRListener) {
        (listener as? MapWidgetEventsListener)?.onDidShowComponents(fragment.pendingAction)
    }
}
