/*
 * Reports the fragment's layoutState, read when invoked rather than when constructed, to
 * search-event listeners only.
 */
package com.brabevel.core.map.views.search

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.SearchEventsListener

internal class SearchStateListener(private val fragment: SearchFragment) :
    (PTRListener) -> Unit {
    override fun invoke(listener: PTRListener) {
        (listener as? SearchEventsListener)?.onSearchEventLayoutStateChange(
            fragment.layoutState
        )
    }
}
