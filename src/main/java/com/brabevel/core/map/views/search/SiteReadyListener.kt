/*
 * Notifies search-event listeners that search is ready for the given site, and listeners of any
 * other type are ignored.
 */
package com.brabevel.core.map.views.search

import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.events_listeners.SearchEventsListener

internal class SiteReadyListener(val site: Site) :
    (PTRListener) -> Unit {
    override fun invoke(listener: PTRListener) {
        (listener as? SearchEventsListener)?.onSearchEventSearchReady(site)
    }
}
