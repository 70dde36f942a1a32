/*
 * Forwards a loader exit button click to ExitButtonEventsListener listeners, handing them the
 * binding's loaderExitButton view rather than exitButton.
 */
package com.brabevel.core.map.views

import com.brabevel.MapWidgetBinding
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.ExitButtonEventsListener

internal class LoaderExitButtonClickAction(
    private val fragment: PTRMapWidgetFragment,
    private val mapWidgetBinding: MapWidgetBinding
) : (PTRListener) -> Unit {
    /**
     * The safe cast ignores any other listener type.
     */
    override fun invoke(it: PTRListener) {
        (it as? ExitButtonEventsListener)?.onExitClicked(
            mapWidget = fragment,
            exitButton = mapWidgetBinding.loaderExitButton
        )
    }
}
