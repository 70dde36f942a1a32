/*
 * Empty callback handed to showPoiDetails when PoiDetailsAction has none.
 */
package com.brabevel.core.map.views

internal object PoiDetailsNoopCallback : (String?) -> Unit {
    override fun invoke(error: String?) {}
}
