/*
 * When advertised to a listener, tells it that loading ended, passing null, but only if it is a
 * MapWidgetEventsListener; other listeners are skipped.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal object ShowLevelNestedEndLoadingListener : (PTRListener) -> Unit {
    override fun invoke(it: PTRListener) {
        (it as? MapWidgetEventsListener)?.onDidEndLoading(null)
    }
}
