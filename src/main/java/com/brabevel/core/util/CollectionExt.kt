/*
 * Replaces a mutable collection's contents in place, and checks emptiness, returning false for
 * null.
 */
package com.brabevel.core.util

internal fun <T> MutableCollection<T>.replaceAll(otherCollection: Collection<T>) {
    clear()
    addAll(otherCollection)
}

internal val Collection<*>?.isEmpty: Boolean get() = this?.isEmpty() ?: false
