/*
 * Adds a batch of markers through the fragment's annotation worker on the fragment's current
 * level. When the worker reports success, each marker is stored in the fragment's annotations
 * under its id.
 */
package com.brabevel.core.map.views

import com.mapbox.mapboxsdk.maps.MapView
import com.brabevel.core.map.models.PTRMapViewAnnotationLayer
import com.brabevel.core.map.models.PTRMapViewMarker

/* ktlint-disable */
internal class AddAnnotationsAction(
    private val mapFragment: PTRMapFragment,
    private val mapView: MapView,
    private val markers: ArrayList<PTRMapViewMarker>,
    private val layer: PTRMapViewAnnotationLayer?
): (() -> Unit) {
    /**
     * Adds the [markers] to the [layer] and, on success, records them in the fragment's annotations.
     */
    override fun invoke() {
       // If there is no annotation worker, nothing happens; on failure the error is dropped and no
       // marker is recorded.
       mapFragment.annotationWorker?.addAnnotations(mapView, markers, layer, mapFragment.level) { success, _ ->
            if (success) {
                for (feature in markers) {
                    mapFragment.annotations.put(feature.id, feature)
                }
            }
        }
    }
}
