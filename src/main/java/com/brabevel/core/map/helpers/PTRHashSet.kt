/*
 * Keeps a set of elements guarded by one lock object; add and remove each replace map with a newly
 * built set, and clear swaps in an empty synchronized set.
 */
package com.brabevel.core.map.helpers

import java.util.Collections
import java.util.HashSet

class PTRHashSet<E> {
    val lock = Any()
    var map: Set<E> = Collections.synchronizedSet(HashSet())

    fun forEach(operator: (E) -> (Unit)) {
        synchronized(lock) {
            for (element in map) {
                operator(element)
            }
        }
    }

    fun add(e: E) {
        synchronized(lock) {
            map += e
        }
    }

    fun remove(e: E) {
        synchronized(lock) {
            map -= e
        }
    }

    fun clear() {
        synchronized(lock) {
            map = Collections.synchronizedSet(HashSet())
        }
    }
}
