/*
 * A string callback that ignores its argument and does nothing.
 */
package com.brabevel.core.map.views

internal object ShowBuildingNoOpStringCallbackSecond : (String?) -> Unit {
    override fun invoke(errorMessage: String?) {
    }
}
