package com.brabevel

import android.util.ArrayMap

import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.interfaces.Advertiser
import com.brabevel.core.util.CppSharedPtr

abstract class AbstractListenerRegistry(nativeRef: CppSharedPtr) :
    Advertiser<PTRListener> {
    @JvmField
    val nativeRef: CppSharedPtr
    /**
     * Maps each listener to its native counterpart so the same native object can be released on
     * detach.
     */
    private val listenerMap: MutableMap<PTRListener, CppSharedPtr?>

    init {
        this.listenerMap = ArrayMap<PTRListener, CppSharedPtr?>()
        this.nativeRef = nativeRef
    }

    /**
     * Idempotent: a listener already in the map gets no second native listener.
     */
    @Synchronized
    fun attachListener(listener: PTRListener) {
        if (!listenerMap.containsKey(listener)) {
            listenerMap.put(listener, createNativeListener(nativeRef, listener))
        }
    }

    override fun addListener(listener: PTRListener) {
        attachListener(listener)
    }

    /**
     * Detaching an unknown listener does nothing; the native removal runs only for a listener that
     * was attached.
     */
    @Synchronized
    fun detachListener(listener: PTRListener) {
        val listenerRef = listenerMap.remove(listener)
        if (listenerRef != null) {
            removeListener0(nativeRef, listenerRef)
        }
    }

    override fun removeListener(listener: PTRListener) {
        detachListener(listener)
    }

    protected abstract fun createNativeListener(ref: CppSharedPtr, listener: PTRListener): CppSharedPtr

    protected abstract fun removeListener0(ref: CppSharedPtr, listenerRef: CppSharedPtr)
}
