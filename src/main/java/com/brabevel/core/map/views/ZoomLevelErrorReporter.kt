/*
 * Logs a failure to set the stored zoom level, but only when the reported error is non-null.
 */
package com.brabevel.core.map.views

import com.brabevel.core.nativecore.wrappers.Plog

internal class ZoomLevelErrorReporter(private val zoomLevel: Double?) : ((String?) -> Unit) {
    override fun invoke(error: String?) {
        if (error != null) {
            Plog.e("Unable set zoom level to $zoomLevel")
        }
    }
}
