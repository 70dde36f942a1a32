package com.brabevel.core.map.models.events_listeners

import com.brabevel.core.management.PTRListener

/**
 * Both callbacks default to no-ops, so implementers may override either one alone.
 */
interface PathFindingEventsListener : PTRListener {
    /**
     * This function will get called when the "cancel path finding" button is clicked.
     */
    fun pathFindingDidTapClose() {}

    /**
     * This function will get called when path finding is started.
     */
    fun pathFindingDidShown() {}
}
