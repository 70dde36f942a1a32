/*
 * Permission callback that retries parked geofence registration for LocationDataSupplierImpl; only
 * the location-permission event is acted on, and the other callbacks do nothing.
 */
package com.brabevel.core.positioning.internal;

import com.brabevel.core.management.BluetoothPermissionState;
import com.brabevel.core.management.BluetoothServiceState;
import com.brabevel.core.management.LocationPermissionState;
import com.brabevel.core.management.PermissionManager;
import com.brabevel.core.management.Pointr;
import com.brabevel.core.nativecore.wrappers.Plog;

import java.util.ArrayList;

final class LocationPermissionListener implements PermissionManager.Listener {

    /**
     * Shares state with the owner through its package-visible pendingGeofenceEvents list.
     */
    final LocationDataSupplierImpl owner;

    LocationPermissionListener(LocationDataSupplierImpl owner) {
        this.owner = owner;
    }

    @Override
    public final void onBluetoothPermissionGranted(BluetoothPermissionState bluetoothPermissionState) {

    }

    @Override
    public final void onBluetoothServiceStateUpdate(BluetoothServiceState bluetoothServiceState) {

    }

    @Override
    public final void onCameraPermissionGranted() {

    }

    @Override
    public final void onLocationPermissionGranted(LocationPermissionState locationPermissionState) {
        // Any state other than Always is ignored, and the listener stays attached.
        if (locationPermissionState == LocationPermissionState.Always) {

            Plog.v("'Always' location permission granted. Will register to geofences.");

            // Copied first because registerGeofenceEventsToGoogle clears
            // owner.pendingGeofenceEvents before iterating its argument; passing the field itself
            // would register nothing.
            ArrayList pendingGeofenceEvents = new ArrayList();
            pendingGeofenceEvents.addAll(owner.pendingGeofenceEvents);

            owner.registerGeofenceEventsToGoogle(pendingGeofenceEvents);
            // Detached after the retry, so later permission callbacks do not re-register.
            Pointr.getPointr().getPermissionManager().removeListener(this);
        }
    }

    @Override
    public final void onLocationServiceStateUpdate(boolean state) {

    }

    @Override
    public final void onNotificationPermissionGranted() {

    }
}
