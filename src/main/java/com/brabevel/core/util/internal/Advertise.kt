/*
 * Lambda shorthands for PTRAdvertiserImpl.advertise, which takes an AdvertiseFunction. The
 * top-level form is named advertiseTo for Java callers.
 */
package com.brabevel.core.util.internal

import com.brabevel.core.util.AdvertiseFunction
import com.brabevel.core.util.PTRAdvertiserImpl

fun <T> PTRAdvertiserImpl<T>.advertise(op: (T) -> Unit) = advertise(AdvertiseFunction<T> { op(it) })

@JvmName("advertiseTo")
fun <T> advertise(advertiser: PTRAdvertiserImpl<T>, op: (T) -> Unit) = advertiser.advertise(op)

/**
 * Returns the receiver, or else the result of [warning] taken as the receiver's type (a warning
 * that only logs gives null).
 */
@Suppress("UNCHECKED_CAST")
infix fun <T> T?.orElse(warning: () -> Any?): T = (this ?: warning()) as T
