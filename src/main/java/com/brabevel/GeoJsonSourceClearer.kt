/*
 * Empties the GeoJSON data of the map source under a key and removes that key's layers through the
 * marker view manager.
 */
package com.brabevel

import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource

internal class GeoJsonSourceClearer(
  private val style: Style,
  private val cache: PointrMarkerViewManager,
) : (String, MutableList<Feature>) -> Unit {
  override fun invoke(
    sourceKey: String,
    features: MutableList<Feature>,
  ) {
    val geoJsonSource = style.getSource(sourceKey)
    if (geoJsonSource != null) {
      (geoJsonSource as GeoJsonSource).setGeoJson(FeatureCollection.fromFeatures(arrayListOf()))
    }
    // The layers are removed even when the style has no source under that key.
    cache.removeSourceLayers(style, sourceKey)
  }
}
