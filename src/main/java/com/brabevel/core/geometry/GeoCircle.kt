/*
 * Wraps a native circle handle as a GeoPoint, so lat and lon come from the inherited getters on
 * the same handle, and adds a radius read lazily once through JNI. getMapboxFeature turns the
 * circle into a Mapbox point Feature that carries the radius as a number property.
 */
package com.brabevel.core.geometry

import com.google.gson.JsonObject
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.brabevel.core.util.CppSharedPtr
import java.util.UUID
import kotlin.jvm.JvmStatic

class GeoCircle(geoCircleCppSharedPtr: CppSharedPtr) : GeoPoint(geoCircleCppSharedPtr) {
    constructor(lat: Double, lon: Double, radius: Double) : this(GeoCircle.createFromLatLonRadius(lat, lon, radius))
    constructor(json: String) : this(Geometry.fromJson(json).cppSharedPtr)

    val center: GeoPoint by lazy {
        getCenter0(cppSharedPtr)
    }

    val radius: Double by lazy {
        getRadius0(cppSharedPtr)
    }

    override fun getMapboxFeature(): Feature =
            Feature.fromGeometry(Point.fromLngLat(lon, lat), JsonObject(), UUID.randomUUID().toString()).apply {
                addNumberProperty("circleRadiusKey", radius)
            }

    companion object {
        init {
            System.loadLibrary("multiplatform")
        }

        @JvmStatic
        private external fun createGeoCircle0(lat: Double, lon: Double, radius: Double): CppSharedPtr

        internal fun createFromLatLonRadius(lat: Double, lon: Double, radius: Double): CppSharedPtr {
            return createGeoCircle0(lat, lon, radius)
        }
    }

    private external fun getCenter0(geoCircleCppSharedPtr: CppSharedPtr): GeoPoint
    private external fun getRadius0(geoCircleCppSharedPtr: CppSharedPtr): Double
}
