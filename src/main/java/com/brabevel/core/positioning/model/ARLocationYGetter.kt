/*
 * Calls the native Y getter with the location's own pointer each time.
 */
package com.brabevel.core.positioning.model

internal class ARLocationYGetter(private val location: ARLocation) : () -> Any? {
    override fun invoke() = location.getY0(location.cppPtr)
}
