/*
 * Retry action that repeats path finding between the stored start and destination ids, reusing the
 * captured animation type and result callback.
 */
package com.brabevel.core.map.views

internal class ShowPathFindingRetryAction(
        private val animationType: PTRMapAnimationType,
        private val fragment: PTRMapWidgetFragment,
        private val fromId: String,
        private val toId: String,
        private val onResult: ((String?) -> Unit)?
) : () -> Unit {
    override fun invoke() {
        fragment.showPathFinding(fromId, toId, animationType, onResult)
    }
}
