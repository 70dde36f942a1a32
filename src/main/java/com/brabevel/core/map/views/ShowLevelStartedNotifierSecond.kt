/*
 * Behaves exactly as ShowLevelStartedNotifier: a MapWidgetEventsListener gets onDidStartLoading(),
 * and other listeners are left untouched.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal object ShowLevelStartedNotifierSecond : (PTRListener) -> Unit {
    override fun invoke(it: PTRListener) {
        (it as? MapWidgetEventsListener)?.onDidStartLoading()
    }
}
