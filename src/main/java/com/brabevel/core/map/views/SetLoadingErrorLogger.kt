/*
 * Logs a non-null message as an error and ignores null.
 */
package com.brabevel.core.map.views

import com.brabevel.core.nativecore.wrappers.Plog

internal object SetLoadingErrorLogger : (String?) -> Unit {
    override fun invoke(p1: String?) {
        p1?.let { Plog.e(it) }
    }
}
