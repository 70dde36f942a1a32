/*
 * Builds geojson features through Feature's factory calls, either from raw parts, from a JSON
 * string, or as a marker; only the raw-parts variant hands back the shared pointer, while the
 * others return a Feature object.
 */
package com.brabevel

import com.brabevel.core.geojson.Feature
import com.brabevel.core.util.CppSharedPtr
import java.util.UUID

internal object FeatureFactory {

    fun createFeature(
        internal_identifier: String,
        type: String,
        geometry: CppSharedPtr,
        location: CppSharedPtr,
        external_identifier: String,
        properties: Map<String, Any>?
    ): CppSharedPtr {
        return Feature.createFeature0(internal_identifier, type, geometry, location, external_identifier, properties)
    }

    fun createFeatureFromJson(geojson: String): Feature {
        return Feature.createFeatureFromJson0(geojson)
    }

    fun createMarkerFeature(
        geometryPtr: CppSharedPtr,
        locationPtr: CppSharedPtr,
        eid: String,
        properties: Map<String, Any>?
    ): Feature {
        // Each marker gets a fresh random UUID as its internal identifier, so callers supply only
        // the external one.
        val internal_identifier = UUID.randomUUID().toString()
        val featurePtr = Feature.createFeature0(
            internal_identifier,
            "marker",
            geometryPtr,
            locationPtr,
            eid,
            properties
        )
        return Feature(featurePtr)
    }

}
