/*
 * Runs the map widget's pending end-of-loading operations with one extra step: that step makes the
 * map view focusable and clickable, then tells each MapEventsListener that loading has ended.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.events_listeners.MapEventsListener

internal class FragmentReadyPendingOperationsAction(private val mapFragment: PTRMapFragment) : (() -> Unit) {
    override fun invoke() {
        // If the widget is absent or its reference is empty, nothing runs.
        mapFragment.mapWidget?.get()?.also { mapWidget ->
            mapWidget.mapDidEndLoadingTaskHandler.runPendingOperations {
                mapFragment.mapView?.isFocusable = true
                mapFragment.mapView?.isClickable = true
                mapWidget.advertise { listener ->
                    (listener as? MapEventsListener)?.mapDidEndLoading(mapFragment)
                }
            }
        }
    }
}
