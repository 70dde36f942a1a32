/*
 * Accepts any message, including null, and returns without doing anything.
 */
package com.brabevel.core.map.views

internal object FocusOnCoordinateNoOpCallback : (String?) -> Unit {
    override fun invoke(message: String?) {
    }
}
