/*
 * Reads accuracy natively on every call, using the pointer given at construction rather than the
 * location's own.
 */
package com.brabevel.core.positioning.model

import com.brabevel.core.util.CppSharedPtr

internal class CalculatedLocationAccuracyGetter(private val location: CalculatedLocation, private val ptr: CppSharedPtr) : () -> Any? {
    override fun invoke(): Any? {
        return location.getAccuracy0(ptr)
    }
}
