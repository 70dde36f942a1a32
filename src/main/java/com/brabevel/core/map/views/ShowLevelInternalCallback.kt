/*
 * Completion for preparing a level. A failure message is passed straight to the caller's callback.
 * On success it hides the loader overlay and has the map fragment show the level, with that
 * callback as completion.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Level

internal class ShowLevelInternalCallback(
    private val fragment: PTRMapWidgetFragment,
    private val level: Level,
    private val animationType: PTRMapAnimationType,
    private val animated: Boolean,
    private val callback: (String?) -> Unit,
) : (String?) -> Unit {
    override fun invoke(message: String?) {
        if (message != null) {
            callback(message)
            return
        }

        fragment.hideLoaderOverlay()
        // When mapFragment is null nothing is shown and the callback is never invoked.
        fragment.mapFragment?.show(level, animated,
            animationType = animationType, completion = callback
        )
    }
}
