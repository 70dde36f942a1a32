/*
 * Empty callback that PathFailureHandler passes on when the caller gave none.
 */
package com.brabevel.core.map.views

internal object PathFailureNoopCallback : (String?) -> Unit {
    override fun invoke(error: String?) {}
}
