/*
 * Callbacks for map widget loading, failures, component display and pathfinding display; every
 * member here is abstract, so implementers must override all seven.
 */
package com.brabevel.core.map.models.events_listeners

import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.PtrDataLoadState
import com.brabevel.core.map.models.PTRError

interface MapWidgetEventsListener : PTRListener {
    fun onDidStartLoading()
    /**
     * error defaults to null when a caller omits it.
     */
    fun onDidEndLoading(error: String? = null)
    fun onMapLoadStateUpdate(ptrDataLoadState: PtrDataLoadState)
    fun onFailure(error: PTRError)
    fun onDidShowComponents(action: (() -> Unit)? = null)
    fun onMapWidgetWillDisplayPathfinding()
    fun onMapWidgetWillDismissPathfinding()
}
