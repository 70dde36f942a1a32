package com.brabevel.core.management

/**
 * Tells a permission listener that the Bluetooth service state is
 * [BluetoothServiceState.Corrupted].
 */
internal object CorruptedBluetoothNotifier : (PermissionManager.Listener) -> Unit {

    /**
     * Stateless singleton, so it can be shared across all notifications.
     */
    override fun invoke(listener: PermissionManager.Listener) {
        listener.onBluetoothServiceStateUpdate(BluetoothServiceState.Corrupted)
    }
}
