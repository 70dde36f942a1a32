/*
 * Forwards the detected flag, whether true or false, to listeners that handle tracking mode
 * events. Other listener types receive nothing.
 */
package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.TrackingModeEventsListener

internal class UserLocationDetectedNotifier(
  private val detected: Boolean,
) : (PTRListener) -> Unit {
  override fun invoke(ptrListener: PTRListener) {
    if (ptrListener is TrackingModeEventsListener) {
      ptrListener.handleUserLocationDetected(detected)
    }
  }
}
