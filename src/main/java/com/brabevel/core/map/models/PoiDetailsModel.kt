/*
 * POI entry with route duration and routing flag; selection, calculating and position default to
 * false, false and 0.
 */
package com.brabevel.core.map.models

import com.brabevel.core.poi.models.Poi

data class PoiDetailsModel(
    val poi: Poi,
    var duration: Int,
    val routingEnabled: Boolean,
    var isSelected: Boolean = false,
    var isCalculatingRoute: Boolean = false,
    var position: Int = 0
)
