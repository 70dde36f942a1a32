package com.brabevel.core.geometry

import com.mapbox.geojson.Feature
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import com.brabevel.core.util.CppSharedPtr

/**
 * Represents a polygon.
 */
class GeoPolygon internal constructor(
    geoPolyCppSharedPtr: CppSharedPtr
) : Geometry(geoPolyCppSharedPtr) {

    /**
     * The JSON is parsed as a generic Geometry and only its native pointer is kept, so the JSON is
     * expected to describe a polygon.
     */
    internal constructor(json: String) : this(fromJson(json).cppSharedPtr)

    /**
     * Creates a polygon from a list of GeoPoints representing the outer ring vertices,
     * and a list of lists of GeoPoints representing the inner rings of the polygon.
     *
     * [outer]: Outer ring of polygon.
     * [inners]: Inner rings of polygon, each a list of GeoPoints.
     */
    constructor(outer: List<GeoPoint>, inners: List<List<GeoPoint>> = emptyList()) :
            this(createGeoPolygon0(outer, inners).cppSharedPtr)

    /**
     * List of GeoPoint objects representing the outer ring
     * of the polygon.
     */
    val outer: List<GeoPoint> by lazy {
        // Read from native memory once on first access and cached, so the list reflects the
        // polygon as it was at that moment.
        getOuter0(cppSharedPtr)
    }

    /**
     * List of Lists of GeoPoint objects.
     * Represents the inner rings of the polygon.
     * Each entry is a ring.
     */
    val inners: List<List<GeoPoint>> by lazy {
        getInners0(cppSharedPtr)
    }

    internal override fun getMapboxFeature(): Feature {
        return Feature.fromGeometry(getMapboxPolygon())
    }

    /**
     * Each inner ring becomes its own LineString; with no inners the polygon has only the outer
     * ring.
     */
    internal fun getMapboxPolygon(): Polygon {
        // Mapbox points take longitude first, so lon and lat are passed in that order, the reverse
        // of the usual lat/lon reading.
        return Polygon.fromOuterInner(
            LineString.fromLngLats(outer.map { Point.fromLngLat(it.lon, it.lat) }),
            inners.map { ring ->
                LineString.fromLngLats(ring.map { Point.fromLngLat(it.lon, it.lat) })
            })
    }

    private external fun getOuter0(cppSharedPtr: CppSharedPtr): List<GeoPoint>
    private external fun getInners0(cppSharedPtr: CppSharedPtr): List<List<GeoPoint>>

    companion object {
        init {
            // The native library must be loaded before any external function in this class runs,
            // so it is loaded when the companion is first initialised.
            System.loadLibrary("multiplatform")
        }

        /**
         * Creates a geometry from a list of GeoPoints representing a ring of the polygon.
         *
         * [geoPoints]: List of GeoPoints.
         * @return Geometry.
         */
        @JvmStatic
        private external fun createGeoPolygonFromPoints0(geoPoints: List<GeoPoint>): Geometry

        @JvmStatic
        private external fun createGeoPolygon0(outer: List<GeoPoint>, inners: List<List<GeoPoint>>): GeoPolygon
    }
}
