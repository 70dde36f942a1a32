/*
 * Carries a tracking mode change from oldMode to newMode for one map fragment; a PTRListener that
 * is a MapEventsListener gets mapDidChangeTrackingMode, and other listener types are ignored.
 */
package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.MapTrackingMode
import com.brabevel.core.map.models.events_listeners.MapEventsListener
import com.brabevel.core.map.views.PTRMapFragment

internal class TrackingModeChangeNotifier(private val fragment: PTRMapFragment,
                                          private val oldMode: MapTrackingMode,
                                          private val newMode: MapTrackingMode) : (PTRListener) -> Unit {
    override fun invoke(ptrListener: PTRListener) {
        val listener = ptrListener as? MapEventsListener
        listener?.mapDidChangeTrackingMode(fragment, oldMode, newMode)
    }
}
