/*
 * No-op callback that accepts an optional error string without acting on it.
 */
package com.brabevel.core.map.views

internal object EmptyRetryResultCallback : (String?) -> Unit {
    override fun invoke(arg: String?) { }
}
