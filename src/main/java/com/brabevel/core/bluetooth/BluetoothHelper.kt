/*
 * Resolves the BLE scanner on demand from the system Bluetooth service.
 */
package com.brabevel.core.bluetooth

import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.content.Context

/**
 * Gives access to the system's BLE scanner; null while Bluetooth is missing or off.
 */
internal class BluetoothHelper(private val context: Context) {

    /**
     * Looked up on every read, so it follows adapter state changes; any null link in the chain
     * yields null.
     */
    val leScanner: BluetoothLeScanner?
        get() = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter?.bluetoothLeScanner
}
