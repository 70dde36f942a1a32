/*
 * A String? callback that ignores its argument and returns nothing.
 */
package com.brabevel.core.map.views

internal object ShowBuildingEmptyErrorCallback : (String?) -> Unit {
    override fun invoke(p1: String?) {

    }
}
