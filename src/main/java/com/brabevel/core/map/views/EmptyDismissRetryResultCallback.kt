/*
 * Result callback that does nothing with the optional error string it receives.
 */
package com.brabevel.core.map.views

internal object EmptyDismissRetryResultCallback : (String?) -> Unit {
    override fun invoke(arg: String?) { }
}
