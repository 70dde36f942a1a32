/*
 * Completion callback that ignores the message it gets and does nothing.
 */
package com.brabevel.core.map.views

internal object PoiCategoryNoOpLogger : (String?) -> Unit {
    override fun invoke(p1: String?) = Unit
}
