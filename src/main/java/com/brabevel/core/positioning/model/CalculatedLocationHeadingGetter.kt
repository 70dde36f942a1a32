/*
 * Fetches the heading natively on every call through the pointer given at construction.
 */
package com.brabevel.core.positioning.model

import com.brabevel.core.util.CppSharedPtr

internal class CalculatedLocationHeadingGetter(private val location: CalculatedLocation, private val ptr: CppSharedPtr) : () -> Any? {
    override fun invoke() = location.getHeading0(ptr)
}
