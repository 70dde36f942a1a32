/*
 * Takes the error argument and discards it, so calling it has no effect.
 */
package com.brabevel.core.map.views

internal object ShowSiteFallbackNoopCallback : (String?) -> Unit {
    override fun invoke(error: String?) {}
}
