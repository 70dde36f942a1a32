/*
 * Forwards a loading-started event to a listener only if it is a MapWidgetEventsListener; any
 * other listener is ignored.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

val startLoadingListener: ((PTRListener) -> Unit) = fun(listener: PTRListener) {
    (listener as? MapWidgetEventsListener)?.onDidStartLoading()
}
