/*
 * Result callback whose invoke ignores its optional error string and returns nothing.
 */
package com.brabevel.core.map.views

internal object EmptyPathResultCallback : (String?) -> Unit {
    override fun invoke(arg: String?) { }
}
