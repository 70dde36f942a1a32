/*
 * Wraps a native multi-polygon handle built from JSON or from a list of GeoPolygon wrappers. It
 * reads the member polygons back lazily once through JNI and converts them into a Mapbox
 * MultiPolygon Feature.
 */
package com.brabevel.core.geometry

import com.mapbox.geojson.Feature
import com.mapbox.geojson.MultiPolygon
import com.mapbox.geojson.Polygon
import com.brabevel.core.util.CppSharedPtr
import kotlin.jvm.JvmStatic

class GeoMultiPolygon(geoPolyCppSharedPtr: CppSharedPtr) : Geometry(geoPolyCppSharedPtr) {
    constructor(json: String) : this(Geometry.fromJson(json).cppSharedPtr)
    /**
     * The native factory returns a full wrapper, and its handle becomes this instance's handle.
     */
    constructor(outer: List<GeoPolygon>) : this(GeoMultiPolygon.createGeoMultiPolygon0(outer).cppSharedPtr)

    companion object {
        init {
            System.loadLibrary("multiplatform")
        }

        @JvmStatic
        private external fun createGeoMultiPolygon0(outer: List<GeoPolygon>): GeoMultiPolygon
    }

    private external fun getPolygons0(cppSharedPtr: CppSharedPtr): List<GeoPolygon>

    val polygons: List<GeoPolygon> by lazy {
        getPolygons0(cppSharedPtr)
    }

    override fun getMapboxFeature(): Feature =
            Feature.fromGeometry(MultiPolygon.fromPolygons(ArrayList<Polygon>(polygons.size).apply {
                polygons.forEach { polygon ->
                    add(polygon.getMapboxPolygon())
                }
            }))
}
