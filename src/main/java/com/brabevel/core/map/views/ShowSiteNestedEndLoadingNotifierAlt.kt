/*
 * Calls onDidEndLoading(null) on the given listener when it is a MapWidgetEventsListener and does
 * nothing for any other listener.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal object ShowSiteNestedEndLoadingNotifierAlt : (PTRListener) -> Unit {
    override fun invoke(listener: PTRListener) {
        (listener as? MapWidgetEventsListener)?.onDidEndLoading(null)
    }
}
