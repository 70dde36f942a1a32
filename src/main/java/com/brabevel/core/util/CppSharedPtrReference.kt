/*
 * register keeps each reference in a synchronized set, because a phantom reference that is itself
 * collected is never enqueued. The releaser thread blocks on the shared queue. For each collected
 * wrapper it drops the reference from the set and passes the stored address to release0, so each
 * pointer is released once, after its wrapper is gone. Being a daemon, the thread does not hold
 * the JVM open at exit.
 */
package com.brabevel.core.util

import java.lang.ref.PhantomReference
import java.lang.ref.ReferenceQueue
import java.util.Collections

/**
 * Ties a native shared_ptr address to its [CppSharedPtr] wrapper; once the wrapper is collected,
 * a daemon thread releases the native pointer.
 */
internal class CppSharedPtrReference private constructor(referent: CppSharedPtr, private val cppPtr: Long) :
    PhantomReference<CppSharedPtr>(referent, queue) {

    companion object {
        private val queue = ReferenceQueue<CppSharedPtr>()
        private val references: MutableSet<CppSharedPtrReference> = Collections.synchronizedSet(HashSet())

        init {
            Thread({
                while (true) {
                    // remove() blocks until a wrapper is collected. The cast holds because the
                    // queue is private and only CppSharedPtrReference objects are created on it.
                    val reference = queue.remove() as CppSharedPtrReference
                    references.remove(reference)
                    release0(reference.cppPtr)
                }
            }, "CppSharedPtrReleaser").apply { isDaemon = true }.start()
        }

        fun register(ptr: CppSharedPtr, cppPtr: Long) {
            references.add(CppSharedPtrReference(ptr, cppPtr))
        }

        @JvmStatic
        private external fun release0(cppPtr: Long)
    }
}
