/*
 * Builds a route summary from a Path, with one step view model per direction and the destination
 * as a Poi.
 */
package com.brabevel.core.map.viewmodels.route

import android.content.Context
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.positioning.model.LocationAware

data class RouteSummaryViewModel(
    var destinationName: String,
    val steps: List<RouteStepItemViewModel>,
    val poi: Poi?,
    val path: Path
) {
    /**
     * A given poi replaces path.destination; destinationName starts empty and is set in the body,
     * staying empty when no Poi or name results.
     */
    constructor(path: Path, poi: LocationAware? = null, context: Context) : this(
        "",
        path.directions.map { RouteStepItemViewModel(it, context) },
        Poi.fromLocationAware(poi ?: path.destination),
        path
    ) {
        destinationName = this.poi?.name ?: ""
    }
}
