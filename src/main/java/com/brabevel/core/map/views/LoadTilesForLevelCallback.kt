/*
 * Finishes a level's tile load. A non-null error is logged and forwarded to the callback at once;
 * a null error defers the callback until rendering completes.
 */
package com.brabevel.core.map.views

import com.brabevel.core.nativecore.wrappers.Plog

internal class LoadTilesForLevelCallback(
    private val fragment: PTRMapFragment, private val callback: ((String?) -> Unit)?
) : (String?) -> Unit {
    override fun invoke(errMsg: String?) {
        if (errMsg != null) {
            Plog.e("There was a problem showing this level. So we should just continue")

            callback?.invoke(errMsg)
            return
        }

        fragment.waitUntilFramesAreFullyRendered(callback)
    }
}
