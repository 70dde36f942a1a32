package com.brabevel.core.augmentedreality.model

import android.os.Parcel
import android.os.Parcelable

import com.brabevel.core.pathfinding.model.PathNode
import com.brabevel.core.positioning.model.ARLocation
import com.brabevel.core.util.CppSharedPtr

/**
 * Describes a node in a path or navigation graph.
 */
class ARPathNode : PathNode {

    /**
     * Location describing this node.
     */
    val arLocation: ARLocation by lazy {
        // Resolved from native code on first access only, then cached.
        getARLocation0(cppSharedPtr)
    }

    /**
     * Class constructor.
     * @param cppSharedPtr Pointer to the native object.
     */
    @Suppress("UNUSED")
    constructor(cppSharedPtr: CppSharedPtr) : super(cppSharedPtr)

    /**
     * Parcelable companion constructor.
     * @param parcel Parcelable object containing data for the graph node.
     */
    constructor(parcel: Parcel) : this(deserialize0(parcel.readString() ?: ""))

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
        // Written as a string, matching the readString in the parcel constructor.
        dest.writeString(serialize0(cppSharedPtr))
    }

    /**
     * Determine equality between objects by comparing pointers to C++ object.
     */
    override fun equals(other: Any?): Boolean {
        // Equality goes through native comparison only for two instances of exactly this class;
        // subclasses and other PathNode types are never equal.
        if (this === other) {
            return true
        }
        if (javaClass != other?.javaClass) {
            return false
        }
        other as ARPathNode

        return isEqual0(cppSharedPtr, other.cppSharedPtr)
    }

    /**
     * Returns hash code for current object.
     */
    override fun hashCode(): Int {
        // The hash comes from the serialized string, so two nodes with the same serialized form
        // share a hash; this serializes the node on every call.
        return serialize0(cppSharedPtr).hashCode()
    }

    companion object {
        init {
            // Loads the native library before the external functions here are used.
            System.loadLibrary("multiplatform")
        }

        /**
         * Deserializes the object.
         * @param serializedGraphNode String, serialized representation of the object.
         * @return pointer to the deserialized object.
         */
        @JvmStatic
        private external fun deserialize0(serializedGraphNode: String): CppSharedPtr

        /**
         * Compare two objects using C++ implementation of the compare method
         * @param aSharedPtr Pointer to the C++ object instance.
         * @param bSharedPtr Pointer to the C++ object instance.
         * @return Boolean, true if they are equal, false otherwise
         */
        @JvmStatic
        private external fun isEqual0(aSharedPtr: CppSharedPtr, bSharedPtr: CppSharedPtr): Boolean

        /**
         * Parcelable Creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ARPathNode> = object : Parcelable.Creator<ARPathNode> {
            override fun createFromParcel(parcel: Parcel) = ARPathNode(parcel)
            override fun newArray(size: Int): Array<ARPathNode?> = arrayOfNulls(size)
        }
    }

    // Private methods
    /**
     * Get ARLocation describing this node.
     */
    private external fun getARLocation0(arGraphNode: CppSharedPtr): ARLocation

    /**
     * Return a serialized version of the node.
     */
    private external fun serialize0(arPathNode: CppSharedPtr): String
}
