/*
 * Signals the end of loading, with null, to a listener only if it is a MapWidgetEventsListener;
 * any other listener is ignored.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal object ShowSiteEndLoadingNotifier : (PTRListener) -> Unit {
    override fun invoke(listener: PTRListener) {
        (listener as? MapWidgetEventsListener)?.onDidEndLoading(null)
    }
}
