/*
 * Signals that path finding has started, but only to listeners that handle tracking mode events,
 * and ignores every other listener type.
 */
package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.TrackingModeEventsListener

internal object PathFindingStartedNotifier : (PTRListener) -> Unit {
  override fun invoke(ptrListener: PTRListener) {
    if (ptrListener is TrackingModeEventsListener) {
      ptrListener.handlePathFindingStarted()
    }
  }
}
