/*
 * Tells map widget events listeners whether map data is updating or preparing. A null or false
 * flag counts as preparing, and other listener types are skipped.
 */
package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.PtrDataLoadState
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal class MapLoadStateNotifier(
  private val isUpdating: Boolean?,
) : (PTRListener) -> Unit {
  override fun invoke(ptrListener: PTRListener) {
    if (ptrListener is MapWidgetEventsListener) {
      ptrListener.onMapLoadStateUpdate(if (isUpdating == true) PtrDataLoadState.UPDATING else PtrDataLoadState.PREPARING)
    }
  }
}
