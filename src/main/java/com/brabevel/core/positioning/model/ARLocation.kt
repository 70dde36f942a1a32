/*
 * Wraps a native shared pointer as a 3D point whose x, y and z are fetched from native code on
 * first read and then cached. Equality compares all three coordinates, while validity is asked of
 * native code on every call.
 */
package com.brabevel.core.positioning.model

import com.brabevel.core.util.CppSharedPtr

public open class ARLocation internal constructor(
    internal val cppPtr: CppSharedPtr
) {
    public open val x: Float get() = xDelegate.value.toFloat()
    public open val y: Float get() = yDelegate.value.toFloat()
    public open val z: Float get() = zDelegate.value.toFloat()
    private val xDelegate = lazy { getX0(cppPtr) }
    private val yDelegate = lazy { getY0(cppPtr) }
    private val zDelegate = lazy { getZ0(cppPtr) }

    /**
     * Asks the native location whether it is valid.
     */
    public open fun isValid(): Boolean = isValid0(cppPtr)

    /**
     * Float == is an IEEE comparison here, so 0.0f equals -0.0f, matching hashCode, while a NaN
     * coordinate makes a location unequal to itself.
     */
    public override fun equals(other: Any?): Boolean =
        when(other) {
            !is ARLocation -> false
            else -> x == other.x && y == other.y && z == other.z
        }

    // Only x and y are hashed; positive and negative zero hash alike.
    public override fun hashCode(): Int {
        var result = if (x == 0f) 0 else x.toBits()
        result = 31 * result + (if (y == 0f) 0 else y.toBits())
        return result
    }

    public override fun toString(): String = "($x, $y, $z)"
    internal external fun getX0(cppSharedPtr: CppSharedPtr): Float
    internal external fun getY0(cppSharedPtr: CppSharedPtr): Float
    internal external fun getZ0(cppSharedPtr: CppSharedPtr): Float
    private external fun isValid0(cppSharedPtr: CppSharedPtr): Boolean

    companion object {
        /**
         * The native library loads when the class initializes, before any external getter can run.
         */
        init {
            System.loadLibrary("multiplatform")
        }
    }
}
