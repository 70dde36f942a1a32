/*
 * Wraps a natively held collection of geometries behind the shared Geometry handle and turns it
 * into a Mapbox GeoJSON feature. The child list is read from native code on first access, and each
 * child is converted through its own getMapboxFeature before being grouped again.
 */
package com.brabevel.core.geometry

import com.mapbox.geojson.Feature
import com.brabevel.core.util.CppSharedPtr

/**
 * Represents a collection of geometries.
 */
class GeometryCollection internal constructor(
    geometryCollectionCppSharedPtr: CppSharedPtr
) : Geometry(geometryCollectionCppSharedPtr) {

    constructor(json: String) : this(fromJson(json).cppSharedPtr)

    /**
     * Creates an empty geometry collection.
     */
    constructor() : this(createGeometryCollection0().cppSharedPtr)

    /**
     * List of geometries.
     */
    val geometries: List<Geometry> by lazy {
        // Read over JNI only on first access; later reads reuse the cached list.
        getGeometries0(cppSharedPtr)
    }

    internal override fun getMapboxFeature(): Feature {
        return Feature.fromGeometry(
            com.mapbox.geojson.GeometryCollection.fromGeometries(
                geometries.map { it.getMapboxFeature().geometry() }
            )
        )
    }

    private external fun getGeometries0(cppSharedPtr: CppSharedPtr): List<Geometry>

    companion object {
        init {
            System.loadLibrary("multiplatform")
        }

        @JvmStatic
        private external fun createGeometryCollection0(): GeoMultiLineString
    }
}
