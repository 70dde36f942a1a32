/*
 * A Mapbox CameraUpdate that marks unset fields with -1.0 or null. getCameraPosition copies into
 * the built CameraPosition only the fields that are present and within range. equals, hashCode and
 * toString cover the same five fields, so two updates holding equal values compare equal.
 */
package com.brabevel.core.map.helpers

import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.camera.CameraUpdate
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapboxMap
import java.util.Arrays

class PTRCameraUpdate constructor(
    val bearing: Double = -1.0,
    val target: LatLng? = null,
    val tilt: Double = -1.0,
    val zoom: Double = -1.0,
    val padding: DoubleArray? = null) : CameraUpdate {


    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other == null || javaClass != other.javaClass) return false

        val that = other as PTRCameraUpdate?

        if (that!!.bearing != this.bearing) return false

        if (that.tilt != this.tilt) return false

        if (that.zoom != this.zoom) return false

        // Targets match when both are null or when they are equal.
        if (if (this.target != null) this.target != that.target else that.target != null) return false

        // Padding is compared by array contents, not by array identity.
        return Arrays.equals(this.padding, that.padding)
    }

    override fun getCameraPosition(mapboxMap: MapboxMap): CameraPosition {
        val builder = CameraPosition.Builder()

        if (target != null) builder.target(target)

        // Any bearing of zero or more is used as given; a negative bearing means unset.
        if (bearing >= 0.0) {
            builder.bearing(bearing)
        }

        // Tilt outside 0..60 is dropped, not clamped; for example, 75.0 leaves tilt unset on the
        // builder.
        if (tilt <= 60.0 && tilt >= 0.0) {
            builder.tilt(tilt)
        }

        // Zoom is accepted only in 0..25.5; any other value, including the -1.0 default, is
        // dropped.
        if (zoom <= 25.5 && zoom >= 0.0) {
            builder.zoom(zoom)
        }

        if (padding != null) builder.padding(padding)

        return builder.build()
    }

    override fun hashCode(): Int {
        var result: Int
        var temp: Long
        temp = java.lang.Double.doubleToLongBits(this.bearing)
        // Each double is folded as its bit pattern XOR its high 32 bits, the same as
        // Double.hashCode, and the fields are combined with the usual multiplier of 31.
        result = (temp xor temp.ushr(32)).toInt()
        result = 31 * result + (if (this.target != null) this.target.hashCode() else 0)
        temp = java.lang.Double.doubleToLongBits(this.tilt)
        result = 31 * result + (temp xor temp.ushr(32)).toInt()
        temp = java.lang.Double.doubleToLongBits(this.zoom)
        result = 31 * result + (temp xor temp.ushr(32)).toInt()
        result = 31 * result + Arrays.hashCode(this.padding)
        return result
    }

    override fun toString(): String {
        return "CameraPositionUpdate{bearing=" + this.bearing + ", target=" + this.target + ", tilt=" + this.tilt + ", zoom=" + this.zoom + ", padding=" + Arrays.toString(this.padding) + "}"
    }
}
