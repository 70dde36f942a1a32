/*
 * Accepts an optional error string and ignores it; invoking it does nothing.
 */
package com.brabevel.core.map.views

internal object ShowSiteFailureNoopCallback : (String?) -> Unit {
    override fun invoke(error: String?) {}
}
