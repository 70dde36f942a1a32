package com.brabevel.core.pathfinding.model

import android.os.Parcel
import android.os.Parcelable
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.positioning.model.LocationAware
import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.internal.orElse

/**
 * A class to represent a Path calculated by Pointr. Includes information for path source [source],
 * the public path nodes visible to developer [nodes] and the final destination [destination].
 */
class Path(internal val cppSharedPtr: CppSharedPtr) : Parcelable {

    // The source of path
    val source: LocationAware? by lazy { getSource0(cppSharedPtr) }

    // The destination of path
    val destination: LocationAware? by lazy {
        // Each lazy value is fetched from native code once and cached, so later changes to the
        // native path are not reflected.
        getDestination0(cppSharedPtr) orElse {
            Plog.w("Destination null. Returning null")
            null
        }
    }

    val directionNodes: List<PathNode> by lazy {
        // A null from native code becomes an empty list with a warning instead of propagating.
        getDirectionNodes0(cppSharedPtr) orElse {
            Plog.w("DirectionNodes null. Returning empty list")
            emptyList<PathNode>()
        }
    }

    /**
     * List of [PathDirection]'s along the path.
     */
    val directions: List<PathDirection> by lazy {
        getDirections0(cppSharedPtr) orElse {
            Plog.w("Directions is null. Returning empty list")
            emptyList<PathDirection>()
        }
    }

    /**
     * The walking distance of the path in meters
     */
    val walkingDistance: Double by lazy { getWalkingDistance0(cppSharedPtr) }

    /**
     * The approximate walking travel time of the path in minutes.
     */
    val travelTimeInMinutes: Double by lazy { getTravelTimeInMinutes0(cppSharedPtr) }

    /**
     * The approximate travel time to walk the path.
     */
    val travelTime: Double by lazy { getTravelTime0(cppSharedPtr) }

    /**
     * Returns the list of [PathNode]'s along the calculated path.
     */
    val nodes: List<PathNode> by lazy {
        getNodes0(cppSharedPtr) orElse {
            Plog.w("Nodes is null. Returning empty list")
            emptyList<PathNode>()
        }
    }

    val metroNodes: List<PathNode> by lazy {
        getMetroNodes0(cppSharedPtr) orElse {
            // The warning text names simplified nodes although this property is metroNodes.
            Plog.w("SimplifiedNodes is null. Returning empty list")
            emptyList<PathNode>()
        }
    }

    /**
     * Returns the last node point of a path.
     */
    val lastNode: PathNode? by lazy { nodes.lastOrNull() }

    /**
     * The walking distance of the path in miles
     */
    val walkingDistanceInMiles: Double by lazy { getDistanceInMiles0(getWalkingDistance0(cppSharedPtr)) }

    /**
     * The walking distance of the path in feet
     */
    val walkingDistanceInFeet: Double by lazy { getDistanceInFeet0(getWalkingDistance0(cppSharedPtr)) }

    /**
     * Converts a given distance in meters to feet
     */
    fun convertToFeet(meters: Double): Double {
        return getDistanceInFeet0(meters)
    }

    /**
     * Converts a given distance in meters to miles
     */
    fun convertToMiles(meters: Double): Double {
        return getDistanceInMiles0(meters)
    }

    private var isPathInteractive = false

    internal var isSuspended = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match, so a subclass instance never equals a Path.
        if (Path::class.java != other?.javaClass) return false

        other as Path

        // Equality is decided natively on the wrapped paths, not by comparing the Kotlin wrappers
        // or their cached lazy values.
        return isEqual0(this.cppSharedPtr, other.cppSharedPtr)
    }

    override fun hashCode(): Int {
        // Equality is decided natively through isEqual0, so all paths share one hash value to
        // keep equal paths behind different pointers consistent in hash-based collections.
        return Path::class.java.hashCode()
    }

    var pathIdentifier: String? = null
        internal set

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only the serialized native path is written; pathIdentifier, isSuspended and
        // isPathInteractive are not carried across a parcel and reset to their defaults on the
        // other side.
        parcel.writeByteArray(serialize0(cppSharedPtr))
    }

    companion object {
        init {
            // Runs once when the companion is first used, before any external function here can be
            // called.
            System.loadLibrary("multiplatform")
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Path> = object : Parcelable.Creator<Path> {
            override fun createFromParcel(parcel: Parcel): Path {
                // Reads the length-prefixed array written by writeToParcel
                val bytes = parcel.createByteArray() ?: byteArrayOf()
                // A null array from the parcel becomes an empty one, so deserialize0 always
                // receives a non-null array; how native code treats empty input decides the
                // result.
                return Path(deserialize0(bytes))
            }

            override fun newArray(size: Int): Array<Path?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        private external fun deserialize0(serializedPath: ByteArray): CppSharedPtr
    }

    private external fun getSource0(cppSharedPtr: CppSharedPtr): LocationAware?

    private external fun getDestination0(cppSharedPtr: CppSharedPtr): LocationAware?

    private external fun getDirectionNodes0(cppSharedPtr: CppSharedPtr): List<PathNode>

    private external fun getDirections0(cppSharedPtr: CppSharedPtr): List<PathDirection>

    private external fun getWalkingDistance0(cppSharedPtr: CppSharedPtr): Double

    private external fun getNodes0(cppSharedPtr: CppSharedPtr): List<PathNode>

    private external fun getMetroNodes0(cppSharedPtr: CppSharedPtr): List<PathNode>

    private external fun getDistanceInMiles0(meters: Double): Double

    private external fun getDistanceInFeet0(meters: Double): Double

    private external fun isEqual0(cppSharedPtr1: CppSharedPtr, cppSharedPtr2: CppSharedPtr): Boolean

    private external fun serialize0(cppSharedPtr: CppSharedPtr): ByteArray

    private external fun getTravelTime0(cppSharedPtr: CppSharedPtr): Double

    private external fun getTravelTimeInMinutes0(cppSharedPtr: CppSharedPtr): Double
}
