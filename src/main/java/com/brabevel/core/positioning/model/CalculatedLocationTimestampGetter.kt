/*
 * Fetches the timestamp natively on every call through the pointer given at construction.
 */
package com.brabevel.core.positioning.model

import com.brabevel.core.util.CppSharedPtr

internal class CalculatedLocationTimestampGetter(private val location: CalculatedLocation, private val ptr: CppSharedPtr) : () -> Any? {
    override fun invoke() = location.getTimestamp0(ptr)
}
