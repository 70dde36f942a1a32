/*
 * A one-method callback run on a single listener, so Kotlin lambdas can stand in for it.
 */
package com.brabevel.core.util

fun interface AdvertiseFunction<T> {
    fun advertise(listener: T)
}
