/*
 * Keeps a set of listeners of type T and lets callers run an AdvertiseFunction on each one. Every
 * read or replacement of the set is guarded by a single lock object.
 */
package com.brabevel.core.util

import com.brabevel.core.management.interfaces.Advertiser
import java.util.Collections
import java.util.HashSet

open class PTRAdvertiserImpl<T : Any?> : Advertiser<T> {

    var listeners: Set<T> = Collections.synchronizedSet(HashSet())
    val lock = Any()

    override fun addListener(listener: T) {
        synchronized(lock) {
            // The plus operator yields a new set rather than changing the old one, so adding an
            // existing listener has no effect and a loop already running in advertise keeps
            // iterating its own set.
            listeners = listeners + listener
        }
    }

    fun advertise(advertiserFunction: AdvertiseFunction<T>) {
        synchronized(lock) {
            listeners.forEach { listener: T ->
                advertiserFunction.advertise(listener)
            }
        }
    }

    override fun removeListener(listener: T) {
        synchronized(lock) {
            listeners = listeners - listener
        }
    }

    fun removeAllListeners() {
        synchronized(lock) {
            listeners = setOf()
        }
    }

    fun isListenersEmpty(): Boolean {
        synchronized(lock) { return listeners.isEmpty() }
    }
}
