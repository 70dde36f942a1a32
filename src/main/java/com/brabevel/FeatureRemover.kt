/*
 * Removes every feature whose "fid" equals sourceId from one source's feature list and pushes the
 * remaining list to the map style. When nothing is left, it drops the source's layers and cache
 * entry instead of storing an empty list.
 */
package com.brabevel

import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource

internal class FeatureRemover(
  private val style: Style,
  private val cache: PointrMarkerViewManager,
  private val sourceId: String,
) : (String, MutableList<Feature>) -> Unit {
  override fun invoke(
    sourceKey: String,
    featureList: MutableList<Feature>,
  ) {
    val geoJsonSource: GeoJsonSource? = style.getSource(sourceKey) as GeoJsonSource?
    geoJsonSource?.let {
      val filter = FeatureIdMatcher(sourceId)
      featureList.removeAll(filter)
      // Only an actual removal touches the map or the cache, so sources without that feature are
      // left as they are.
      if (filter.found) {
        geoJsonSource.setGeoJson(FeatureCollection.fromFeatures(featureList))
        if (!featureList.isEmpty()) {
          cache.sourceFeatures.put(sourceKey, featureList)
        } else {
          cache.removeSourceLayers(style, sourceKey)
          cache.sourceFeatures.remove(sourceKey)
        }
      }
    }
  }
}
