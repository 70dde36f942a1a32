/*
 * Wraps a native multi-point handle made from JSON or a list of GeoPoints, reads its points lazily
 * once through JNI, and converts them into a Mapbox MultiPoint Feature.
 */
package com.brabevel.core.geometry

import com.mapbox.geojson.Feature
import com.mapbox.geojson.MultiPoint
import com.mapbox.geojson.Point
import com.brabevel.core.util.CppSharedPtr
import kotlin.jvm.JvmStatic

class GeoMultiPoint(geoMultiPointCppSharedPtr: CppSharedPtr) : Geometry(geoMultiPointCppSharedPtr) {
    constructor(json: String) : this(Geometry.fromJson(json).cppSharedPtr)
    /**
     * Only the handle of the Geometry returned by the native factory is kept.
     */
    constructor(geoPoints: ArrayList<GeoPoint>) : this(GeoMultiPoint.createGeoMultiPointFromPoints0(geoPoints).cppSharedPtr)

    companion object {
        init {
            System.loadLibrary("multiplatform")
        }

        @JvmStatic
        private external fun createGeoMultiPointFromPoints0(geoPoints: List<GeoPoint>): Geometry
    }

    private external fun getPoints0(cppSharedPtr: CppSharedPtr): List<GeoPoint>

    val points: List<GeoPoint> by lazy {
        getPoints0(cppSharedPtr)
    }

    override fun getMapboxFeature(): Feature =
            Feature.fromGeometry(MultiPoint.fromLngLats(ArrayList<Point>(points.size).apply {
                points.forEach { point ->
                    add(point.mapboxPoint)
                }
            }))

}
