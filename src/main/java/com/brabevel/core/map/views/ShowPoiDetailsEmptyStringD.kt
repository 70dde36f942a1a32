/*
 * No-op string callback, the fallback for ShowPoiDetailsFailureHandlerB when its callback is null.
 */
package com.brabevel.core.map.views

internal object ShowPoiDetailsEmptyStringD : (String?) -> Unit {

    override fun invoke(p1: String?) { }
}
