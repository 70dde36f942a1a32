/*
 * One shared instance from the companion logs that getPois returned null and yields null; the
 * private constructor keeps callers on that instance.
 */
package com.brabevel.core.management

import com.brabevel.core.nativecore.wrappers.Plog

internal class PoisNullLogger private constructor() : () -> Nothing? {

    private fun logPoisNull(): Nothing? {
        Plog.w("getPois(level, type, shouldSortByProximity) returned null")
        return null
    }

    override fun invoke(): Nothing? {
        return logPoisNull()
    }

    companion object {
        val instance = PoisNullLogger()
    }
}
