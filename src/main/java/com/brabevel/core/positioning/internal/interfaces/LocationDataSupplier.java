package com.brabevel.core.positioning.internal.interfaces;

import android.bluetooth.BluetoothDevice;

import com.brabevel.core.positioning.model.PositioningTypes;

/**
 * this interface defines the basic behaviour a positioning data provider needs to have
 */
public interface LocationDataSupplier {

    void startAndroidOBackgroundScan();

    /**
     * This interface declares no threading rule for how these scan calls are ordered.
     */
    void stopAndroidOBackgroundScan();

    void processBackgroundLeScan(BluetoothDevice device, int rssi, byte[] advData);

    PositioningTypes.PositioningServiceState getState();

}
