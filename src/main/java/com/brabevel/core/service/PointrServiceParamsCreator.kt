/*
 * Rebuilds PointrServiceParams from a parcel through its parcel constructor, so that constructor
 * and writeToParcel must keep one field order.
 */
package com.brabevel.core.service

import android.os.Parcel
import android.os.Parcelable

class PointrServiceParamsCreator internal constructor() : Parcelable.Creator<PointrServiceParams> {
    override fun createFromParcel(parcel: Parcel): PointrServiceParams {
        return PointrServiceParams(parcel)
    }

    override fun newArray(size: Int): Array<PointrServiceParams?> {
        return arrayOfNulls(size)
    }
}
