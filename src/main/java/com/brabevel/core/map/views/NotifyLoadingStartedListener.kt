/*
 * Calls onDidStartLoading on a PTRListener that is also a MapWidgetEventsListener and ignores
 * listeners of any other type.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal object NotifyLoadingStartedListener : (PTRListener) -> Unit {
    override fun invoke(listener: PTRListener) {
        (listener as? MapWidgetEventsListener)?.onDidStartLoading()
    }

}
