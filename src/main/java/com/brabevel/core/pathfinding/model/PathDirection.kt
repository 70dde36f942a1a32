/*
 * Wraps one native path-direction object, reached through a CppSharedPtr, and exposes its fields
 * to Kotlin. Each property is read from native code on first access and then cached by lazy, with
 * a default when native code returns null. Equality compares these cached fields, not the handle,
 * so two separate native objects with the same values are equal. Parcelling writes the fields out,
 * and the Parcel constructor reads them back in the same order and has native code build a new
 * object, so the write order and the read order must stay matched.
 */
package com.brabevel.core.pathfinding.model

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import com.brabevel.core.positioning.model.Location
import com.brabevel.core.util.CppSharedPtr
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

class PathDirection(private val cppSharedPtr: CppSharedPtr) : Parcelable {

    val location: Location by lazy {
        getLocation0(
            cppSharedPtr
        )
    }

    /**
     * @see NodeType
     */
    val nodeTypeCode: String by lazy {
        // A null from native code becomes "unknown", so this value is never null.
        getNodeType0(
            cppSharedPtr
        ) ?: "unknown"
    }

    val directionType: PathDirectionType by lazy {
        // A null from native code, such as a code with no matching constant, falls back to
        // InvalidDirectionType.
        getDirectionType0(
            cppSharedPtr
        ) ?: PathDirectionType.InvalidDirectionType
    }

    val message: String by lazy { getMessage0(cppSharedPtr) ?: "" }
    val orientation: Float by lazy { getOrientation0(cppSharedPtr) }
    val distanceInMeters: Float by lazy { getDistance0(cppSharedPtr) }
    /**
     * Reads the meter distance from native code again and converts it there. For example, a native
     * distance of 100 is passed in as 100.0, and the Double result is narrowed to Float.
     */
    val distanceInMiles: Float by lazy { getDistanceInMiles0(getDistance0(cppSharedPtr).toDouble()).toFloat() }
    val distanceInFeet: Float by lazy { getDistanceInFeet0(getDistance0(cppSharedPtr).toDouble()).toFloat() }
    val durationInSeconds: Float by lazy { getDuration0(cppSharedPtr) }

    /** convert meter distance value to foot value
     * @param meters floating number
     * @return feet value */
    fun convertToFeet(meters: Double): Double {
        // This uses none of this object's native data, so any meter value can be converted.
        return getDistanceInFeet0(meters)
    }

    /** convert meter distance value to mile value
     * @param meters floating number
     * @return mile value */
    fun convertToMiles(meters: Double): Double {
        return getDistanceInMiles0(meters)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false // covers null other

        other as PathDirection

        // Compare state rather than the native pointer
        if (nodeTypeCode != other.nodeTypeCode) return false
        if (directionType != other.directionType) return false
        if (message != other.message) return false
        if (orientation != other.orientation) return false
        if (distanceInMeters != other.distanceInMeters) return false
        if (durationInSeconds != other.durationInSeconds) return false

        // Location is not compared, so two directions that differ only in location count as equal.
        return true
    }

    override fun hashCode(): Int {
        // Hashes only fields that equals also compares, so equal objects always get equal hashes.
        return listOf(nodeTypeCode, directionType, message).hashCode()
    }

    /**
     * To check if PathDirection is one of the portal types
     * @return true if it is otherwise false*/
    fun isPortalType(): Boolean =
        directionType == PathDirectionType.InterBuildingPortal
                || directionType == PathDirectionType.UpwardPortal
                || directionType == PathDirectionType.SameLevelPortal
                || directionType == PathDirectionType.DownwardPortal
                || directionType == PathDirectionType.EnterBuilding
                || directionType == PathDirectionType.ExitBuilding

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The order here must match the Parcel constructor exactly: location, node type, direction
        // code, message, orientation, distance, then duration.
        parcel.writeParcelable(location, flags)
        parcel.writeString(nodeTypeCode)
        // The enum is stored as its int code, so InvalidDirectionType is written as -1.
        parcel.writeInt(directionType.type)
        parcel.writeString(message)
        parcel.writeFloat(orientation)
        parcel.writeFloat(distanceInMeters)
        parcel.writeFloat(durationInSeconds)
    }

    /**
     * Rebuilds a native object from the parcel rather than keeping the values in Kotlin, and the
     * lazy properties later read them back from native code. A missing location throws through !!,
     * and null strings become empty. On TIRAMISU and later, the typed readParcelable overload is
     * used.
     */
    constructor(
        parcel: Parcel
    ) : this(
        createCppPathDirection(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                parcel.readParcelable(Location::class.java.classLoader, Location::class.java)!!
            else

                parcel.readParcelable<Location>(Location::class.java.classLoader)!!,
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readFloat()
        )
    )

    private external fun getLocation0(cppSharedPtr: CppSharedPtr): Location
    private external fun getNodeType0(cppSharedPtr: CppSharedPtr): String?
    private external fun getDirectionType0(cppSharedPtr: CppSharedPtr): PathDirectionType?

    private external fun getMessage0(cppSharedPtr: CppSharedPtr): String?
    private external fun getOrientation0(cppSharedPtr: CppSharedPtr): Float
    private external fun getDistance0(cppSharedPtr: CppSharedPtr): Float
    private external fun getDistanceInMiles0(meters: Double): Double
    private external fun getDistanceInFeet0(meters: Double): Double
    private external fun getDuration0(cppSharedPtr: CppSharedPtr): Float

    companion object {
        init {
            // This runs when the class is initialized, so the native library is loaded before any
            // external method is called.
            System.loadLibrary("multiplatform")
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<PathDirection> {
            override fun createFromParcel(parcel: Parcel) = PathDirection(parcel)
            override fun newArray(size: Int) = arrayOfNulls<PathDirection?>(size)
        }

        @JvmStatic
        private external fun createCppPathDirection(
            location: Location,
            nodeType: String,
            directionType: Int,
            message: String,
            orientation: Float,
            distance: Float,
            duration: Float
        ): CppSharedPtr

    }

}
