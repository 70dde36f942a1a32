package com.brabevel.core.augmentedreality.model

import android.os.Parcel
import android.os.Parcelable

import com.brabevel.core.pathfinding.model.PathDirection
import com.brabevel.core.positioning.model.LocationAware
import com.brabevel.core.util.CppSharedPtr

/**
 * Describes a path consisting out of nodes, path directions and meta information.
 */
class ARPath(private val cppSharedPtr: CppSharedPtr) : Parcelable {

    /**
     * Complete list of nodes in the path.
     */
    val nodes: List<ARPathNode> by lazy {
        // Each lazy property calls into native code once, on first access, and the result is
        // cached for the life of this object.
        getNodes0(cppSharedPtr)
    }

    /**
     * Directions to guide a user on the path.
     */
    val directions: List<PathDirection> by lazy {
        getDirections0(cppSharedPtr)
    }

    /**
     * Path destination.
     */
    val destination: LocationAware by lazy {
        getDestination0(cppSharedPtr)
    }

    /**
     * Angle in radians between the user look direction and the first direction of the path.
     */
    val userToPathDirection: Double by lazy {
        // Cached on first read, so a later change in the native user heading is not reflected
        // here.
        getUserToPathDirection0(cppSharedPtr)
    }

    /**
     * Describe the content of this object for Parcelable. Unused.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Flatten this object in to a Parcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The whole path is stored as one byte array; createFromParcel must read it back with
        // createByteArray in the same position.
        dest.writeByteArray(serialize0(cppSharedPtr))
    }

    companion object {
        init {
            // The native library must load before any external method in this class runs; the
            // companion initializer does it when the class is first used.
            System.loadLibrary("multiplatform")
        }

        /**
         * Parcelable Creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ARPath> = object : Parcelable.Creator<ARPath> {
            override fun createFromParcel(source: Parcel): ARPath {
                // A null array from the parcel becomes an empty array, so deserialization still
                // runs and its native handling decides the outcome.
                val serializedPath = source.createByteArray() ?: ByteArray(0)
                return ARPath(deserialize0(serializedPath))
            }

            override fun newArray(size: Int): Array<ARPath?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Create path from an array of bytes.
         */
        @JvmStatic
        private external fun deserialize0(serializedPath: ByteArray): CppSharedPtr
    }

    // Private methods
    /**
     * Get nodes making the path.
     */
    private external fun getNodes0(arPath: CppSharedPtr): List<ARPathNode>

    /**
     * Get path directions.
     */
    private external fun getDirections0(arPath: CppSharedPtr): List<PathDirection>

    /**
     * Get path destination.
     */
    private external fun getDestination0(arPath: CppSharedPtr): LocationAware

    /**
     * Get angle in radians between user look direction and the first direction of the path.
     */
    private external fun getUserToPathDirection0(arPath: CppSharedPtr): Double

    /**
     * Return a serialized version of the path.
     */
    private external fun serialize0(arPath: CppSharedPtr): ByteArray
}
