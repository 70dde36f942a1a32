package com.brabevel.core.pathfinding.model

import android.os.Parcel
import android.os.Parcelable
import com.brabevel.core.geojson.Feature
import com.brabevel.core.util.CppSharedPtr

/**
 * Represents a node in a [Route].
 *
 * Contains information about a specific point in the graph of a [Site], including its portal group and if it is a portal or not.
 */
class GraphNode(cppSharedPtr: CppSharedPtr) : Feature(cppSharedPtr), Parcelable {

    //Lazy initializers
    /**
     * The portal group id this graphNode belongs to, if any. Can be empty if no portal group is present.
     */
    val portalGroupId: String by lazy {
        // A null from native code becomes an empty string, so callers never see null here; the
        // value is fetched once and cached on first read.
        getPortalGroupId0(cppSharedPtr) ?: ""
    }

    /**
     * Whether this GraphNode is a portal or not.
     */
    val isPortal: Boolean by lazy {
        isPortal0(cppSharedPtr)
    }
    //Constructors

    companion object {
        init {
            System.loadLibrary("multiplatform")
        }

        @JvmStatic
        private external fun deserialize0(serializedGraphNode: String): CppSharedPtr

        @JvmField
        val CREATOR = object : Parcelable.Creator<GraphNode> {
            override fun createFromParcel(parcel: Parcel): GraphNode {
                return GraphNode(parcel)
            }

            override fun newArray(size: Int): Array<GraphNode?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A missing string in the parcel is passed to native deserialization as an empty string rather
     * than failing here.
     */
    constructor(parcel: Parcel) : this(deserialize0(parcel.readString() ?: "")) {
    }

    //Overrides

    override fun equals(other: Any?): Boolean {

        if (this === other) return true

        // Exact class comparison, so a subclass instance is never equal to a GraphNode even if the
        // native nodes match.
        if (other == null || other.javaClass != GraphNode::class.java) {
            return false
        }

        other as GraphNode
        // Equality is decided by native code, not by the cached Kotlin properties.
        return isEqual0(cppSharedPtr, other.cppSharedPtr)
    }

    override fun hashCode(): Int {
        // Nodes that are equal must share a portal group id for this hash to hold; every node
        // without a group hashes the same, so hashed collections of them degrade to linear
        // lookups.
        return portalGroupId.hashCode()
    }

    //Cpp external methods
    private external fun getPortalGroupId0(cppSharedPtr: CppSharedPtr): String?
    private external fun isPortal0(cppSharedPtr: CppSharedPtr): Boolean
    private external fun serialize0(cppSharedPtr: CppSharedPtr): String
    private external fun isEqual0(thisCppSharedPtr: CppSharedPtr, otherCppSharedPtr: CppSharedPtr): Boolean


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The whole node travels as one native serialized string; createFromParcel reads it back
        // in the same single-string form.
        parcel.writeString(serialize0(cppSharedPtr))
    }

    override fun describeContents(): Int {
        return 0
    }

}
