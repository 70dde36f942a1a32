/*
 * Relays Android BLE scan callbacks to the owning BeaconScanner by handing owner.advertise a
 * lambda that calls onLeScan with each ScanResult. Batch results are split into single advertise
 * calls in list order, so a batch looks the same to listeners as separate results. Scan failures
 * are logged, and two failure codes also send a local broadcast carrying the error code, built
 * from owner.context.
 */
package com.brabevel;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brabevel.core.nativecore.wrappers.Plog;

import java.util.List;

final class BleScanForwarder extends ScanCallback {
    /**
     * Set once in the constructor; supplies advertise, backgroundSince and the context used for
     * failure broadcasts.
     */
    final BeaconScanner owner;

    BleScanForwarder(BeaconScanner owner) {
        this.owner = owner;
    }

    @Override
    public final void onBatchScanResults(final List<ScanResult> scanResults) {
        Plog.v("got batch records");

        // One advertise call per result, in list order; an empty list forwards nothing.
        for (final ScanResult scanResult : scanResults) {
            owner.advertise(callback -> callback.onLeScan(scanResult));
        }

        // A positive backgroundSince marks background scanning here; it only adds a log line and
        // does not change delivery.
        if (owner.backgroundSince > 0L) {
            Plog.v("got a filtered batch scan result in the background.");
        }
    }

    @Override
    public final void onScanFailed(final int errorCode) {
        // Only registration failure and unsupported feature notify other components; every other
        // code is just logged.
        switch (errorCode) {
            case SCAN_FAILED_ALREADY_STARTED:
                Plog.i("A BLE scan with the same settings is already started by the app");
                break;
            case SCAN_FAILED_APPLICATION_REGISTRATION_FAILED:
                // Distinct action names let receivers tell registration failure from unsupported
                // feature, while ERROR_CODE carries the raw code.
                Intent scanFailedIntent = new Intent("ON_SCAN_FAILED");
                scanFailedIntent.putExtra("ERROR_CODE", errorCode);
                LocalBroadcastManager.getInstance(owner.context).sendBroadcast(scanFailedIntent);
                Plog.e("Scan failed: app cannot be registered");
                break;
            case SCAN_FAILED_FEATURE_UNSUPPORTED:
                Intent startScanFailedIntent = new Intent("ON_START_SCAN_FAILED");
                startScanFailedIntent.putExtra("ERROR_CODE", errorCode);
                LocalBroadcastManager.getInstance(owner.context).sendBroadcast(startScanFailedIntent);
                Plog.e("Scan failed: power optimized scan feature is not supported");
                break;
            case SCAN_FAILED_INTERNAL_ERROR:
                Plog.e("Scan failed: internal error");
                break;
            default:
                Plog.e("Scan failed with unknown error (errorCode=" + errorCode + ")");
                break;
        }
    }

    @Override
    public final void onScanResult(final int callbackType, final ScanResult scanResult) {
        Plog.v("got scan result");

        owner.advertise(callback -> callback.onLeScan(scanResult));

        if (owner.backgroundSince > 0L) {
            Plog.v("got a filtered scan result in the background.");
        }
    }
}
