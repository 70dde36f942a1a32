/*
 * Wraps a native multi-line-string handle, created with no arguments or from JSON, and exposes its
 * parts as GeoLineString wrappers read once through JNI.
 */
package com.brabevel.core.geometry

import com.mapbox.geojson.Feature
import com.mapbox.geojson.LineString
import com.mapbox.geojson.MultiLineString
import com.brabevel.core.util.CppSharedPtr
import kotlin.jvm.JvmStatic

class GeoMultiLineString(geoMultiLineStringCppSharedPtr: CppSharedPtr) : Geometry(geoMultiLineStringCppSharedPtr) {
    /**
     * The native factory returns a whole wrapper, and only its handle is kept for this instance.
     */
    constructor() : this(GeoMultiLineString.createMultiLineString0().cppSharedPtr)
    constructor(json: String) : this(Geometry.fromJson(json).cppSharedPtr)

    companion object {
        init {
            System.loadLibrary("multiplatform")
        }

        @JvmStatic
        private external fun createMultiLineString0(): GeoMultiLineString
    }

    private external fun getLineStrings0(cppSharedPtr: CppSharedPtr): List<GeoLineString>

    val multiLineString: List<GeoLineString> by lazy {
        getLineStrings0(cppSharedPtr)
    }

    override fun getMapboxFeature(): Feature =
            Feature.fromGeometry(MultiLineString.fromLineStrings(ArrayList<LineString>(multiLineString.size).apply {
                multiLineString.forEach { lineString ->
                    add(lineString.mapboxLineString)
                }
            }))
}
