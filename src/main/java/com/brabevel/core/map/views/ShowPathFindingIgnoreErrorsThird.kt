/*
 * Error callback that ignores every message, null or not.
 */
package com.brabevel.core.map.views

internal object ShowPathFindingIgnoreErrorsThird : (String?) -> Unit {
    override fun invoke(errorMessage: String?) { }
}
