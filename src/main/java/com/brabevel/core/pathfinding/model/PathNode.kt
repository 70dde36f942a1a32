/*
 * Wraps a native path node and reads its type code, portal group, travel time and portal flag from
 * native code, each one once, on first use. Equality is decided by native code comparing the two
 * handles, while the hash uses only the portal group id. Parcelling stores one serialized string
 * produced by native code, and the Parcel constructor deserializes that string into a new handle.
 */
package com.brabevel.core.pathfinding.model

import android.os.Parcel
import android.os.Parcelable
import com.brabevel.core.positioning.model.LocationAware
import com.brabevel.core.util.CppSharedPtr
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

open class PathNode(cppSharedPtr: CppSharedPtr) : LocationAware(cppSharedPtr), Parcelable {

    /**
     * JvmName renames each lazy getter so it does not share a JVM signature with the explicit
     * methods below, such as getTypeCode() and isPortal().
     */
    @get:JvmName("typeCodeLazy") private val typeCode by lazy { getTypeCode0(cppSharedPtr) }
    @get:JvmName("portalGroupIdLazy") private val portalGroupId by lazy { getPortalGroupId0(cppSharedPtr) }
    @get:JvmName("travelTimeLazy") private val travelTime by lazy { getTravelTime0(cppSharedPtr) }
    @get:JvmName("isPortalLazy") private val isPortal by lazy { isPortal0(cppSharedPtr) }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The classes must match exactly first, so a subclass instance never equals a plain
        // PathNode, even if native code would call them equal.
        if (javaClass != other?.javaClass) return false

        other as PathNode

        return isEqual0(cppSharedPtr, other.cppSharedPtr)
    }

    fun getPortalGroupId(): String = portalGroupId

    /**
     * @return time it would take to travel through this node
     */
    fun getTravelTime(): Double = travelTime

    fun getTypeCode(): String = typeCode

    override fun hashCode(): Int {
        // Nodes with the same portal group id share a hash bucket, however the native comparison
        // decides equality.
        return portalGroupId.hashCode()
    }

    fun isPortal(): Boolean = isPortal

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(serialize0(cppSharedPtr))
    }

    override fun describeContents(): Int = 0

    /**
     * A null string from the parcel is passed to native deserialization as an empty string.
     */
    constructor(parcel: Parcel) : this(
        deserialize0(parcel.readString() ?: "")
    )

    private external fun serialize0(cppSharedPtr: CppSharedPtr): String

    private external fun getTypeCode0(cppSharedPtr: CppSharedPtr): String

    private external fun getTravelTime0(cppSharedPtr: CppSharedPtr): Double

    private external fun getPortalGroupId0(cppSharedPtr: CppSharedPtr): String

    private external fun isPortal0(cppSharedPtr: CppSharedPtr): Boolean

    companion object {
        init {
            // This runs at class initialization, before any external call on a node.
            System.loadLibrary("multiplatform")
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<PathNode> {
            override fun createFromParcel(parcel: Parcel) = PathNode(parcel)
            override fun newArray(size: Int) = arrayOfNulls<PathNode?>(size)
        }

        @JvmStatic
        private external fun deserialize0(serializedGraphNode: String): CppSharedPtr

        @JvmStatic
        private external fun isEqual0(aSharedPtr: CppSharedPtr, bSharedPtr: CppSharedPtr): Boolean
    }
}
