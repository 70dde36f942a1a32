/*
 * Hands the typed search text to each listener that is a SearchEventsListener, and other listeners
 * get nothing.
 */
package com.brabevel.core.map.views.search

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.SearchEventsListener

internal class SearchInputListener(private val text: String) :
    (PTRListener) -> Unit {
    override fun invoke(listener: PTRListener) {
        (listener as? SearchEventsListener)?.onSearchInput(text)
    }
}
