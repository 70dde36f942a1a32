/*
 * Acts as a predicate that compares a feature's "fid" property with one id and remembers whether
 * any call has matched.
 */
package com.brabevel

import com.mapbox.geojson.Feature

internal class FeatureIdMatcher(
  private val featureId: String,
) : (Feature) -> Boolean {
  var found = false
    private set

  override fun invoke(feature: Feature): Boolean {
    return (feature.getProperty("fid").asString == featureId).also {
      if (it) {
        found = true
      }
    }
  }
}
