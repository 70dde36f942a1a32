/*
 * No-op string callback, the fallback for PoiDetailsActionsLambda when its callback is null.
 */
package com.brabevel.core.map.views

internal object ShowPoiDetailsEmptyStringB : (String?) -> Unit {

    override fun invoke(p1: String?) { }
}
