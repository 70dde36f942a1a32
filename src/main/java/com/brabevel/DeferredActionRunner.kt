package com.brabevel

/** Calls [PathOverlayController.clearDestination] on the given controller when invoked. */
private class DeferredActionRunner(
    private val target: PathOverlayController
) : () -> Unit {
    /**
     * Takes no arguments, so it can be queued and run later without capturing more state.
     */
    override fun invoke() {
        target.clearDestination()
    }
}
