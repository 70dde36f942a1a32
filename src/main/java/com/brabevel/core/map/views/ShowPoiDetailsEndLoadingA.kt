/*
 * Tells map widget event listeners that loading ended, passing null. Listeners of other types are
 * skipped by the safe cast.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal object ShowPoiDetailsEndLoadingA : (PTRListener) -> Unit {

    override fun invoke(it: PTRListener) {
        (it as? MapWidgetEventsListener)?.onDidEndLoading(null)
    }
}
