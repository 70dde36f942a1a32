/*
 * Calls the native Z getter with the location's own pointer each time.
 */
package com.brabevel.core.positioning.model

internal class ARLocationZGetter(private val location: ARLocation) : () -> Any? {
    override fun invoke() = location.getZ0(location.cppPtr)
}
