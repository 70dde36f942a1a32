/*
 * Ignores its argument; a do-nothing (String?) -> Unit callback.
 */
package com.brabevel.core.map.views

internal object PoiCategoryNoOpErrorCallback : (String?) -> Unit {
    override fun invoke(error: String?) {

    }
}
