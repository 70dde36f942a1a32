/*
 * For a PTRListener that is a MapWidgetEventsListener it calls onDidEndLoading(null); other
 * listener types are skipped.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal object SiteAdvertiseEndLoadingListener : (PTRListener) -> Unit {
    override fun invoke(ptrListener: PTRListener) {
        (ptrListener as? MapWidgetEventsListener)?.onDidEndLoading(null)
    }
}
