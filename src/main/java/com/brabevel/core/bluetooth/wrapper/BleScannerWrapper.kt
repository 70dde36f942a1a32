/*
 * Declares only a nested listener that receives each scan result and the end of each scan cycle.
 */
package com.brabevel.core.bluetooth.wrapper

import android.bluetooth.le.ScanResult

interface BleScannerWrapper {
  interface Listener {
    /**
     * Called once for each scan result.
     */
    fun onScanResult(scanResult: ScanResult)
    fun onCycleEnd()
  }
}
