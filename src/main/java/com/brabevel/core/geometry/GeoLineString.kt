/*
 * Wraps a native line-string handle, built from JSON or from a list of GeoPoints, and reads its
 * points back lazily once through JNI. Those points feed mapboxLineString, which
 * GeoMultiLineString reuses, and getMapboxFeature wraps that line string in a Feature without an
 * id.
 */
package com.brabevel.core.geometry

import com.mapbox.geojson.Feature
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.brabevel.core.util.CppSharedPtr
import kotlin.jvm.JvmStatic

class GeoLineString(geoLineStringCppSharedPtr: CppSharedPtr) : Geometry(geoLineStringCppSharedPtr) {
    constructor(json: String) : this(Geometry.fromJson(json).cppSharedPtr)
    constructor(geoPoints: List<GeoPoint>) : this(GeoLineString.createGeoLineStringFromPoints0(geoPoints).cppSharedPtr)

    companion object {
        init {
            System.loadLibrary("multiplatform")
        }

        @JvmStatic
        private external fun createGeoLineStringFromPoints0(geoPoints: List<GeoPoint>): Geometry
    }

    private external fun getPoints0(cppSharedPtr: CppSharedPtr): List<GeoPoint>

    val points: List<GeoPoint> by lazy {
        getPoints0(cppSharedPtr)
    }

    override fun getMapboxFeature(): Feature =
            Feature.fromGeometry(mapboxLineString)

    val mapboxLineString: LineString
        get() =
            LineString.fromLngLats(ArrayList<Point>(points.size).apply {
                points.forEach { point ->
                    add(Point.fromLngLat(point.lon, point.lat))
                }
            })
}
