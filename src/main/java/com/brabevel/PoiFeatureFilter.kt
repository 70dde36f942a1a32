/*
 * Matches a map feature whose string property "fid" equals the POI's id.
 */
package com.brabevel

import com.mapbox.geojson.Feature
import com.brabevel.core.poi.models.Poi

internal class PoiFeatureFilter(private val poi: Poi) : (Feature) -> Boolean {
    override fun invoke(feature: Feature): Boolean {
        return feature.getStringProperty("fid") == poi.id
    }
}
