/*
 * Calls the native X getter with the location's own pointer each time.
 */
package com.brabevel.core.positioning.model

internal class ARLocationXGetter(private val location: ARLocation) : () -> Any? {
    override fun invoke() = location.getX0(location.cppPtr)
}
