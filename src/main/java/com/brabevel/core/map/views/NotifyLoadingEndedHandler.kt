/*
 * Tells a listener that loading ended, passing null, only when it is a MapWidgetEventsListener;
 * other PTRListener types are skipped.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal object NotifyLoadingEndedHandler : (PTRListener) -> Unit {
    override fun invoke(handler: PTRListener) {
        (handler as? MapWidgetEventsListener)?.onDidEndLoading(null)
    }

}
