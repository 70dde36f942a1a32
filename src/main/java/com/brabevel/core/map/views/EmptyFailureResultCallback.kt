/*
 * Empty result callback that accepts an optional error string and discards it.
 */
package com.brabevel.core.map.views

internal object EmptyFailureResultCallback : (String?) -> Unit {
    override fun invoke(arg: String?) { }
}
