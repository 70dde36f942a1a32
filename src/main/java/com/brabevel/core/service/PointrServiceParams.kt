/*
 * Carries the title, text, small icon and tap target of the service notification, in two forms.
 * The Parcelable form travels in the start intent and is rebuilt by PointrServiceParamsCreator,
 * reading the fields in the same order writeToParcel writes them. The JSON form is produced and
 * read through a Gson instance that uses PointrServiceParamsTypeAdapter, which is what the service
 * stores in preferences.
 */
package com.brabevel.core.service

import android.app.Activity
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * Holds parameters needed to generate a [android.app.Notification] with the `Builder` objects.
 * */
@Keep
data class PointrServiceParams(
    val title: String,
    val description: String,
    val smallIconRes: Int,
    val targetActivity: Class<out Activity>
) :
    Parcelable {

    /**
     * Reads in write order: two strings, an int, then the Class, which is Serializable; a null
     * string makes the non-null assertion throw.
     */
    internal constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readSerializable() as Class<out Activity>
    )

    /**
     * The registered adapter writes the activity class by its name, so the result is plain JSON
     * with four fields.
     */
    fun serialize(): String {
        return gson.toJson(this, PointrServiceParams::class.java)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeInt(smallIconRes)
        parcel.writeSerializable(targetActivity)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PointrServiceParams> = PointrServiceParamsCreator()

        @JvmField
        val gson: Gson = GsonBuilder()
            .registerTypeAdapter(PointrServiceParams::class.java, PointrServiceParamsTypeAdapter())
            .create()

        /**
         * Malformed JSON or an unknown class name makes the read throw rather than return null;
         * the service checks only for a null result.
         */
        @JvmStatic
        fun deserialize(params: String): PointrServiceParams? {
            return gson.fromJson(params, PointrServiceParams::class.java)
        }
    }

}
