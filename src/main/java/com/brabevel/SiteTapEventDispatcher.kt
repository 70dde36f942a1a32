/*
 * Captures a map fragment and the tapped site, and when invoked forwards the tap to a listener.
 */
package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.events_listeners.MapEventsListener
import com.brabevel.core.map.views.PTRMapFragment

internal class SiteTapEventDispatcher(private val fragment: PTRMapFragment, private val site: Site)
    : (PTRListener) -> Unit {

    override fun invoke(listener: PTRListener) {
        // Any other PTRListener type receives nothing from this dispatcher.
        if (listener is MapEventsListener) {
            listener.mapDidReceiveTapOnSite(fragment, site)
        }
    }
}
