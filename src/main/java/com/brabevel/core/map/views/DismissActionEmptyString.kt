/*
 * A callback that ignores its string argument, used when no callback was given.
 */
package com.brabevel.core.map.views

internal object DismissActionEmptyString : (String?) -> Unit {

    override fun invoke(p1: String?) { }
}
