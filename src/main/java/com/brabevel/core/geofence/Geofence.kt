/*
 * A geofence is a feature with a title, an inside flag and a global-or-level scope, each read from
 * native code once on first access and then cached. Point tests go through the inherited geometry.
 */
package com.brabevel.core.geofence

import com.brabevel.core.geojson.Feature
import com.brabevel.core.geometry.GeoCircle
import com.brabevel.core.geometry.GeoPoint
import com.brabevel.core.util.CppSharedPtr

class Geofence internal constructor(cppSharedPtr: CppSharedPtr) : Feature(cppSharedPtr) {

    val name by lazy {
        getTitle0(cppSharedPtr)
    }

    /**
     * Cached on first read, so this does not follow later changes on the native side.
     */
    val isInside by lazy {
        isInside0(cppSharedPtr)
    }

    val type by lazy {
        if (isGlobal0(cppSharedPtr)) {
            GeofenceType.GLOBAL
        } else {
            GeofenceType.LEVEL
        }
    }

    /**
     * Returns false when the feature has no geometry.
     */
    fun contains(point: GeoPoint): Boolean {
        return geometry?.isInside(point) ?: false
    }

    val enclosingCircle: GeoCircle? by lazy {
        geometry?.enclosingCircle
    }

    private external fun getTitle0(nativeRef: CppSharedPtr): String
    private external fun isInside0(nativeRef: CppSharedPtr): Boolean
    private external fun isGlobal0(nativeRef: CppSharedPtr): Boolean

    companion object {
        init {
            System.loadLibrary("multiplatform")
        }
    }
}
