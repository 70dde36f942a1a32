/*
 * Sends onDidEndLoading with null to a PTRListener that is a MapWidgetEventsListener and silently
 * ignores any other listener type.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal object NotifyLoadingEndedListener : (PTRListener) -> Unit {
    override fun invoke(listener: PTRListener) {
        (listener as? MapWidgetEventsListener)?.onDidEndLoading(null)
    }

}
