/*
 * Wraps a native feature-type registry: it tests whether a type code belongs to a feature class
 * and hands listeners to native code, which notifies them when feature types change.
 * createNativeListener returns a native wrapper pointer, which removeListener0 takes.
 */
package com.brabevel.core.featuretype

import com.brabevel.AbstractListenerRegistry
import com.brabevel.FeatureClassType
import com.brabevel.core.management.PTRListener
import com.brabevel.core.util.CppSharedPtr

open class FeatureTypeCoordinator internal constructor(nativeRef: CppSharedPtr) : AbstractListenerRegistry<PTRListener>(nativeRef) {

    companion object {
        init {
            System.loadLibrary("multiplatform")
        }
    }

    protected override external fun removeListener0(nativeRef: CppSharedPtr, listenerWrapper: CppSharedPtr)

    protected open external fun addListener0(nativeRef: CppSharedPtr, listener: Listener): CppSharedPtr

    external fun isOfClass0(nativeRef: CppSharedPtr, typeCode: String, classType: Int): Boolean

    /**
     * The enum ordinal is sent as an int, so FeatureClassType's constant order must match the
     * native numbering.
     */
    fun isOfClass(typeCode: String, classType: FeatureClassType): Boolean = isOfClass0(nativeRef, typeCode, classType.ordinal)

    /**
     * A PTRListener that does not implement Listener fails here with ClassCastException.
     */
    final override fun createNativeListener(nativeRef: CppSharedPtr, listener: PTRListener): CppSharedPtr {
        return addListener0(nativeRef, listener as Listener)
    }

    interface Listener : PTRListener {
        fun onFeatureTypeCoordinatorFeatureTypesChanged()
    }
}
