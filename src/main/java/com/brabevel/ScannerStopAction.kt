/*
 * Logs that the scan configuration is null, then stops the owner's cycled scanner.
 */
package com.brabevel

import com.brabevel.core.nativecore.wrappers.Plog

internal class ScannerStopAction(private val owner: BleScanner) : () -> Unit {
    override fun invoke() {
        Plog.i("Scan configuration is null. Stop Ble scanning")
        owner.cycledLeScanner.stop()
    }
}
