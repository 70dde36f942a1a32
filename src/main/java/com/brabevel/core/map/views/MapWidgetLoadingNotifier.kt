/*
 * Called with one listener at a time, it calls onDidStartLoading only on a MapWidgetEventsListener
 * and skips the rest.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal object MapWidgetLoadingNotifier : (PTRListener) -> Unit {
    override fun invoke(it: PTRListener) {
        (it as? MapWidgetEventsListener)?.onDidStartLoading()
    }
}
