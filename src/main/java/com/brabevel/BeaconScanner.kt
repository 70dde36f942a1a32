/*
 * Alternates BLE scans and pauses without end on the main looper. scanCycle starts a scan and
 * reposts itself after scanPeriod; on the next run it stops the scan, notifies listeners of the
 * cycle end, and reposts after betweenScanPeriod. start, stop and reset post their work to the
 * same handler, so the started and scanning flags change on the main thread. The scan mode and
 * filters are read anew each time a scan begins.
 */
package com.brabevel

import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.brabevel.core.bluetooth.BluetoothHelper
import com.brabevel.core.bluetooth.scanner.CycledLeScanCallback
import com.brabevel.core.management.ConfigurationManager
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.util.PTRAdvertiserImpl

/**
 * Scans for BLE devices in cycles: a scan of scanPeriod ms, then a pause of betweenScanPeriod ms.
 * Results and the end of each cycle go to the CycledLeScanCallback listeners.
 */
internal class BeaconScanner(
    @JvmField val context: Context,
    initialScanPeriod: Int,
    initialBetweenScanPeriod: Int,
    initialBackgroundFlag: Boolean,
    private val bluetoothHelper: BluetoothHelper,
    private val configurationManager: ConfigurationManager
) : PTRAdvertiserImpl<CycledLeScanCallback>() {

    /**
     * Read whenever a phase is scheduled, so a change made by configure applies from the next
     * phase.
     */
    private var scanPeriod = initialScanPeriod.toLong()
    private var betweenScanPeriod = initialBetweenScanPeriod.toLong()
    private var backgroundFlag = initialBackgroundFlag

    /** Time (ms) the scanner went to background mode; 0 in the foreground. */
    @JvmField
    var backgroundSince = if (initialBackgroundFlag) System.currentTimeMillis() else 0L

    var scanFilters: List<ScanFilter>? = null

    private val handler = Handler(Looper.getMainLooper())
    /**
     * One callback object for the scanner's whole life, so stopScan hands the scanner the same
     * object that startScan registered.
     */
    private val scanCallback = BleScanForwarder(this)
    private var started = false
    /**
     * True only after startScan returned without throwing; scanCycle uses it to pick the next
     * phase.
     */
    private var scanning = false

    /**
     * With periods 1100 and 0, start runs this at once and scans. 1100 ms later it stops, calls
     * onCycleEnd and reposts with delay 0, which begins the next scan. If startScan fails,
     * scanning stays false, so the next run retries after scanPeriod with no onCycleEnd.
     */
    private val scanCycle = object : Runnable {
        override fun run() {
            if (scanning) {
                stopScan()
                advertise { it.onCycleEnd() }
                handler.postDelayed(this, betweenScanPeriod)
            } else if (started) {
                startScan()
                handler.postDelayed(this, scanPeriod)
            }
        }
    }

    /**
     * Runs on the caller's thread, not the handler. backgroundSince is reset only when the flag
     * actually flips, so repeating the same flag keeps the old timestamp.
     */
    fun configure(scanPeriod: Long, betweenScanPeriod: Long, backgroundFlag: Boolean) {
        this.scanPeriod = scanPeriod
        this.betweenScanPeriod = betweenScanPeriod
        if (backgroundFlag != this.backgroundFlag) {
            backgroundSince = if (backgroundFlag) System.currentTimeMillis() else 0L
        }
        this.backgroundFlag = backgroundFlag
    }

    fun start() {
        handler.post {
            // Keeps a second start from launching a parallel chain of scanCycle posts.
            if (!started) {
                started = true
                scanCycle.run()
            }
        }
    }

    fun stop() {
        handler.post {
            started = false
            // Drops the pending phase; an active scan is stopped without onCycleEnd.
            handler.removeCallbacks(scanCycle)
            if (scanning) stopScan()
        }
    }

    fun reset() {
        handler.post {
            scanFilters = null
            backgroundSince = if (backgroundFlag) System.currentTimeMillis() else 0L
        }
    }

    private fun startScan() {
        val scanner = bluetoothHelper.leScanner ?: return Plog.w("Bluetooth LE scanner is not available")
        val scanMode = if (backgroundFlag) ScanSettings.SCAN_MODE_LOW_POWER else ScanSettings.SCAN_MODE_LOW_LATENCY
        try {
            scanner.startScan(scanFilters, ScanSettings.Builder().setScanMode(scanMode).build(), scanCallback)
            scanning = true
        } catch (e: SecurityException) {
            Plog.e("Bluetooth scan permission is missing: $e")
        }
    }

    private fun stopScan() {
        // Cleared before the stop call, so the flag reads false even if stopping throws.
        scanning = false
        try {
            bluetoothHelper.leScanner?.stopScan(scanCallback)
        } catch (e: SecurityException) {
            Plog.e("Bluetooth scan permission is missing: $e")
        }
    }
}
