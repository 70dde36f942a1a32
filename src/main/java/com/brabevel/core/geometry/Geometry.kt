package com.brabevel.core.geometry

import com.mapbox.geojson.Feature
import com.brabevel.core.positioning.model.BoundingBox
import com.brabevel.core.util.CppSharedPtr

/**
 * Basic geometry element.
 * Base class for other geometry models.
 */
abstract class Geometry internal constructor(
    @JvmField
    val cppSharedPtr: CppSharedPtr
) {

    /**
     * [GeometryType] of the geometry.
     */
    val type: GeometryType by lazy {
        // Cached after the first native call; the native object behind cppSharedPtr is shared, not
        // copied.
        getType0(cppSharedPtr)
    }

    /**
     * Circle enclosing the geometry.
     */
    val enclosingCircle: GeoCircle by lazy {
        getEnclosingCircle0(cppSharedPtr)
    }

    /**
     * Whether the given point is within the geometry considering a percentage tolerance.
     */
    fun isInside(location: GeoPoint, tolerancePercent: Double): Boolean {
        // Passes the location's native pointer first and this geometry's pointer last, matching
        // the parameter order of getIsInside0.
        return getIsInside0(location.cppSharedPtr,  tolerancePercent, cppSharedPtr)
    }

    /**
     * Whether the given point is within the geometry.
     */
    fun isInside(location: GeoPoint): Boolean {
        return getIsInside1(location.cppSharedPtr, cppSharedPtr)
    }

    /**
     * Converts a given Geometry to a [Feature] from Mapbox library.
     */
    internal abstract fun getMapboxFeature(): Feature

    private external fun getType0(geometryPtr: CppSharedPtr): GeometryType
    private external fun getEnclosingCircle0(geometryPtr: CppSharedPtr): GeoCircle
    private external fun getIsInside0(
        locationPtr: CppSharedPtr,
        tolerancePercent: Double,
        geometryPtr: CppSharedPtr
    ): Boolean
    private external fun getBoundingBox0(geometryPtr: CppSharedPtr): BoundingBox
    private external fun getIsInside1(location: CppSharedPtr, geoCircleCppSharedPtr: CppSharedPtr): Boolean

    companion object {

            init {
                // Loaded here as well, so fromJson works even when no subclass has been touched
                // yet.
                System.loadLibrary("multiplatform")
            }

        /**
         * The returned object is built on the native side, so its concrete subclass depends on the
         * JSON content.
         */
        fun fromJson(json: String): Geometry {
            return fromJson0(json)
        }

        @JvmStatic
        private external fun fromJson0(json: String): Geometry
        }
}
