/*
 * No-op result callback that ignores the optional error string passed to it.
 */
package com.brabevel.core.map.views

internal object EmptyDismissResultCallback : (String?) -> Unit {
    override fun invoke(arg: String?) { }
}
