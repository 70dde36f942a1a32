package com.brabevel.core.map.models.events_listeners

import android.widget.TextView

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.views.PTRMapWidgetFragment

/**
 * Interface that holds callbacks from interactions with the exit button on the map
 */
interface ExitButtonEventsListener : PTRListener {

    /**
     * This function will get called when an exit click is detected.
     * @param mapWidget The current map widget that the exit button was clicked on.
     * @param exitButton The button that was clicked.
     */
    fun onExitClicked(mapWidget: PTRMapWidgetFragment, exitButton: TextView) {}
}
