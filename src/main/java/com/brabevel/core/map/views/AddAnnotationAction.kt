/*
 * Adds one marker to the map. A marker whose text is null or empty is logged and rejected. The
 * fragment is first asked to remove the marker, and the add runs only inside that removal's
 * callback. The marker is recorded in the fragment's annotations by id only when the annotation
 * worker reports success.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRMapViewAnnotationLayer
import com.brabevel.core.map.models.PTRMapViewMarker
import com.brabevel.core.nativecore.wrappers.Plog

/**
 *
 * Adds the [marker] to the [layer].
 *
 * Audience: Internal
 */
internal class AddAnnotationAction(
    private val marker: PTRMapViewMarker,
    private val fragment: PTRMapFragment,
    private val layer: PTRMapViewAnnotationLayer?
) : (() -> Unit) {
    override fun invoke() {
        if (marker.text.isNullOrEmpty()) {
            Plog.e("PTRMapViewMarker should have a text of length more than zero!")
            return
        }

        // Without a map view the action stops here, and unlike empty text nothing is logged.
        val mapView = fragment.mapView ?: return
        // first, remove the old marker (if it exists).
        fragment.removeAnnotation(marker) {
            fragment.annotationWorker?.addAnnotations(mapView, listOf(marker), layer, fragment.level) { success, error ->
                if (success) {
                    fragment.annotations.put(marker.id, marker)
                } else {
                    Plog.e("Unable to add the annotation: $error")
                }
            }
        }
    }
}
