/*
 * A single shared function object that logs a warning about a null named-POI result for a level
 * and returns null.
 */
package com.brabevel.core.management

import com.brabevel.core.nativecore.wrappers.Plog

internal class PoisWithNameForLevelNullWarning private constructor(): () -> Any? {
    override fun invoke(): Any? {
        Plog.w("getPoisWithName(Level) returned null")
        return null
    }

    companion object {
        val instance: PoisWithNameForLevelNullWarning = PoisWithNameForLevelNullWarning()
    }

}
