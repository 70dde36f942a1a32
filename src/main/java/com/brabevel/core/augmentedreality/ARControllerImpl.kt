/*
 * Backs ARController with a native object. The support flag is fetched from native code on every
 * read, and listener registration goes through the two external methods.
 */
package com.brabevel.core.augmentedreality

import com.brabevel.AbstractListenerRegistry
import com.brabevel.core.util.CppSharedPtr

internal class ARControllerImpl(cppARController: CppSharedPtr) :
    AbstractListenerRegistry<ARController.Listener>(cppARController), ARController {

    override val isARSupported: Boolean
        get() = isARSupported0(nativeRef)

    private external fun isARSupported0(nativeRef: CppSharedPtr): Boolean

    override external fun createNativeListener(ref: CppSharedPtr, listener: ARController.Listener): CppSharedPtr

    override external fun removeListener0(ref: CppSharedPtr, listenerRef: CppSharedPtr)

    private companion object {
        // Loads the native library before any external method of this class can run.
        init {
            System.loadLibrary("multiplatform")
        }
    }
}
