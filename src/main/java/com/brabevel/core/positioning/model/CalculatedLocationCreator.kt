/*
 * Rebuilds a CalculatedLocation from a parcel by reading one byte array, deserializing it natively
 * into a shared pointer and wrapping that pointer.
 */
package com.brabevel.core.positioning.model

import android.os.Parcel
import android.os.Parcelable

class CalculatedLocationCreator : Parcelable.Creator<CalculatedLocation> {
    override fun createFromParcel(source: Parcel): CalculatedLocation {
        // A missing array becomes an empty one, which still goes to the deserializer.
        val b = source.createByteArray() ?: byteArrayOf()

        val ptr = CalculatedLocation.deserializeCalculatedLocation0(b)
        return CalculatedLocation(ptr)
    }

    override fun newArray(size: Int): Array<CalculatedLocation?> {
        return arrayOfNulls(size)
    }
}
