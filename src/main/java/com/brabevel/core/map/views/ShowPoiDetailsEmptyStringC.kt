/*
 * No-op string callback, the fallback for ShowPoiDetailsSiteAction when its callback is null.
 */
package com.brabevel.core.map.views

internal object ShowPoiDetailsEmptyStringC : (String?) -> Unit {

    override fun invoke(p1: String?) { }
}
