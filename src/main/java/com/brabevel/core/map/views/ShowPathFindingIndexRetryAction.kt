/*
 * Retry action that reruns path finding from the stored index to the stored destination id, with
 * the same animation and result callback.
 */
package com.brabevel.core.map.views

internal class ShowPathFindingIndexRetryAction(
        private val index: Int,
        private val animationType: PTRMapAnimationType,
        private val fragment: PTRMapWidgetFragment,
        private val toId: String,
        private val onResult: ((String?) -> Unit)?
) : () -> Unit {
    override fun invoke() {
        fragment.showPathFinding(index, toId, animationType, onResult)
    }
}
