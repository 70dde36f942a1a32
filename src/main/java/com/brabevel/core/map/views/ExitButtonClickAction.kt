/*
 * Forwards a click on the main exit button to a listener, but only if the listener is an
 * ExitButtonEventsListener, passing it the fragment and the binding's exitButton view.
 */
package com.brabevel.core.map.views

import com.brabevel.MapWidgetBinding
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.ExitButtonEventsListener

internal class ExitButtonClickAction(
    private val fragment: PTRMapWidgetFragment,
    private val mapWidgetBinding: MapWidgetBinding
) : (PTRListener) -> Unit {
    /**
     * The safe cast skips any other listener type silently.
     */
    override fun invoke(it: PTRListener) {
        (it as? ExitButtonEventsListener)?.onExitClicked(
            mapWidget = fragment,
            exitButton = mapWidgetBinding.exitButton
        )
    }
}
