/*
 * Calls onDidStartLoading on a listener only if it is a MapWidgetEventsListener; any other
 * listener is left untouched.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal object PoiCategoryStartLoadingNotifierCopy : (PTRListener) -> Unit {
    override fun invoke(listener: PTRListener) {
        (listener as? MapWidgetEventsListener)?.onDidStartLoading()
    }
}
