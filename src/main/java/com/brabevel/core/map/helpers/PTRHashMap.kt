package com.brabevel.core.map.helpers

import java.util.Collections

class PTRHashMap<K, V> {
    /**
     * Writes replace the whole map with a new immutable copy through += and -=. Each put or remove
     * therefore costs O(n).
     */
    var map: Map<K, V> = Collections.synchronizedMap(hashMapOf())
    val lock = Any()

    fun clear() {
        synchronized(lock) {
            //this code will run on one thread at a time
            map = Collections.synchronizedMap(hashMapOf())
        }
    }

    fun forEach(operator: (K, V) -> Unit) {
        // Holding the lock while running the callback blocks other map calls until it returns. A
        // callback that calls back into this map on another thread can deadlock.
        synchronized(lock) {
            //this code will run on one thread at a time
            map.forEach { (k, v) ->
                operator(k, v)
            }
        }
    }

    operator fun get(k: K): V? {
        synchronized(lock) {
            //this code will run on one thread at a time
            return map[k]
        }
    }

    fun put(k: K, v: V) {
        synchronized(lock) {
            //this code will run on one thread at a time
            map += Pair(k, v)
        }
    }

    fun remove(k: K) {
        synchronized(lock) {
            //this code will run on one thread at a time
            map -= k
        }
    }
}
