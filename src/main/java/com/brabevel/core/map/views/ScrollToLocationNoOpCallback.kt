/*
 * A shared callback that does nothing with the optional string passed in.
 */
package com.brabevel.core.map.views

/**
 * Does nothing.
 */
internal object ScrollToLocationNoOpCallback : (String?) -> Unit {
    override fun invoke(param: String?) {}
}
