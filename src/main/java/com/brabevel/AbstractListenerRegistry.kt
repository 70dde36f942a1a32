/*
 * Binds each listener to the native object at most once and keeps the handle returned for it.
 * attachListener asks the subclass for a handle, and detachListener passes the stored handle to
 * removeListener0. Both are synchronized on the registry, so map updates and native calls do not
 * interleave.
 */
package com.brabevel

import android.util.ArrayMap

import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.interfaces.Advertiser
import com.brabevel.core.util.CppSharedPtr

abstract class AbstractListenerRegistry<L : PTRListener>(nativeRef: CppSharedPtr) :
    Advertiser<L> {
    @JvmField
    val nativeRef: CppSharedPtr
    private val listenerMap: MutableMap<L, CppSharedPtr?>

    init {
        this.listenerMap = ArrayMap<L, CppSharedPtr?>()
        this.nativeRef = nativeRef
    }

    @Synchronized
    fun attachListener(listener: L) {
        if (!listenerMap.containsKey(listener)) {
            // A null handle is still stored, so a repeat add skips createNativeListener and a
            // later detach skips removeListener0.
            listenerMap.put(listener, createNativeListener(nativeRef, listener))
        }
    }

    override fun addListener(listener: L) {
        attachListener(listener)
    }

    @Synchronized
    fun detachListener(listener: L) {
        val listenerRef = listenerMap.remove(listener)
        if (listenerRef != null) {
            removeListener0(nativeRef, listenerRef)
        }
    }

    override fun removeListener(listener: L) {
        detachListener(listener)
    }

    /** Subclasses override this or [a] (the same step under a short name). */
    protected open fun createNativeListener(ref: CppSharedPtr, listener: L): CppSharedPtr? = a(ref, listener)

    protected open fun a(ref: CppSharedPtr, listener: L): CppSharedPtr? = throw UnsupportedOperationException()

    protected abstract fun removeListener0(ref: CppSharedPtr, listenerRef: CppSharedPtr)
}
