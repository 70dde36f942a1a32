/*
 * Maps the native heading-accuracy class code to an enum: only 1 gives HIGH, and any other code,
 * such as 0 or 2, gives LOW.
 */
package com.brabevel.core.positioning.model

import com.brabevel.core.util.CppSharedPtr

internal class CalculatedLocationHeadingAccuracyClassGetter(private val location: CalculatedLocation, private val ptr: CppSharedPtr) : () -> Any? {
    override fun invoke() = if (location.getHeadingAccuracyClass0(ptr) == 1) CalculatedLocation.HeadingAccuracyClass.HIGH else CalculatedLocation.HeadingAccuracyClass.LOW
}
