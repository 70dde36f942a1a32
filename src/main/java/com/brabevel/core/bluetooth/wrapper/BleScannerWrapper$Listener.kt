package com.brabevel.core.bluetooth.wrapper

import android.bluetooth.le.ScanResult

interface `BleScannerWrapper$Listener` {
  /**
   * Called once for each scan result.
   */
  fun onScanResult(scanResult: ScanResult)
  fun onCycleEnd()
}
