package com.brabevel.core.management

/**
 * Passes each listener it is invoked with on to the wrapped callback.
 */
internal class ListenerForwarder(
    private val callback: (PermissionManager.Listener) -> Unit
) : (PermissionManager.Listener) -> Unit {

    /**
     * Calls the callback with the same listener and does nothing else.
     */
    override fun invoke(listener: PermissionManager.Listener) {
        callback(listener)
    }
}
