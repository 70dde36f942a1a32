/*
 * Wraps a native point handle, created from latitude and longitude or from JSON, and is the open
 * base class that GeoCircle extends. lat and lon are each read once through JNI and cached,
 * distanceTo delegates to native code, and mapboxPoint and getMapboxFeature convert the point for
 * Mapbox.
 */
package com.brabevel.core.geometry

import com.google.gson.JsonObject
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.brabevel.core.util.CppSharedPtr
import java.util.UUID
import kotlin.jvm.JvmStatic

open class GeoPoint(cppSharedPtr: CppSharedPtr) : Geometry(cppSharedPtr) {
    constructor(lat: Double, lon: Double) : this(GeoPoint.createFromLatLon(lat, lon))
    constructor(json: String) : this(Geometry.fromJson(json).cppSharedPtr)

    companion object {
        init {
            System.loadLibrary("multiplatform")
        }

        @JvmStatic
        private external fun createGeoPoint0(lat: Double, lon: Double): CppSharedPtr

        internal fun createFromLatLon(lat: Double, lon: Double): CppSharedPtr {
            return createGeoPoint0(lat, lon)
        }
    }

    val lat: Double by lazy {
        getLat0(cppSharedPtr)
    }
    val lon: Double by lazy {
        getLon0(cppSharedPtr)
    }

    fun distanceTo(point: GeoPoint): Double {
        // The argument's handle goes first and this point's handle second, matching distanceTo0's
        // parameter order.
        return distanceTo0(point.cppSharedPtr, cppSharedPtr)
    }

    private external fun distanceTo0(pointCppSharedPtr: CppSharedPtr, thisCppSharedPtr: CppSharedPtr): Double
    private external fun getLat0(thisCppSharedPtr: CppSharedPtr): Double
    private external fun getLon0(thisCppSharedPtr: CppSharedPtr): Double

    override fun getMapboxFeature(): Feature =
            Feature.fromGeometry(mapboxPoint, JsonObject(), UUID.randomUUID().toString())

    val mapboxPoint: Point
        get() =
            Point.fromLngLat(lon, lat)
}
