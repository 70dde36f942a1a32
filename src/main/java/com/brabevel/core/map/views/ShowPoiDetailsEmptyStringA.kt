/*
 * No-op string callback, the fallback for ShowPoiDetailsFailureHandler when its callback is null.
 */
package com.brabevel.core.map.views

internal object ShowPoiDetailsEmptyStringA : (String?) -> Unit {

    override fun invoke(p1: String?) { }
}
