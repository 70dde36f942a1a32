package com.brabevel.core.management

/**
 * Tells a permission listener that the Bluetooth service state is
 * [BluetoothServiceState.On].
 */
internal object OnBluetoothNotifier : (PermissionManager.Listener) -> Unit {

    /**
     * Stateless singleton, so the same object is reused for every listener.
     */
    override fun invoke(listener: PermissionManager.Listener) {
        listener.onBluetoothServiceStateUpdate(BluetoothServiceState.On)
    }
}
