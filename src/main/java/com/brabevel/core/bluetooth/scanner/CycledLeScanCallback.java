/*
 * Receives Bluetooth LE scan results one at a time, plus a separate call when a scan cycle ends.
 */
package com.brabevel.core.bluetooth.scanner;

import android.bluetooth.le.ScanResult;

public interface CycledLeScanCallback {
    void onLeScan(ScanResult devices);

    void onCycleEnd();
}
