/*
 * Applied to a PTRListener, it calls onDidStartLoading() when the listener is a
 * MapWidgetEventsListener and does nothing for any other type.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal object AdvertiseStartLoadingListener : (PTRListener) -> Unit {
    override fun invoke(ptrListener: PTRListener) {
        (ptrListener as? MapWidgetEventsListener)?.onDidStartLoading()
    }
}
