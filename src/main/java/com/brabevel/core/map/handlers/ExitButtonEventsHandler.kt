/*
 * On an exit click, removes the map widget fragment through its parent fragment manager in a
 * committed transaction.
 */
package com.brabevel.core.map.handlers

import android.widget.TextView
import com.brabevel.core.map.models.events_listeners.ExitButtonEventsListener
import com.brabevel.core.map.views.PTRMapWidgetFragment

open class ExitButtonEventsHandler() : ExitButtonEventsListener {
    override fun onExitClicked(mapWidget: PTRMapWidgetFragment, exitButton: TextView) {
        mapWidget.parentFragmentManager.beginTransaction().remove(mapWidget).commit()
    }
}
