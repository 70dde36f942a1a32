package com.brabevel.core.management;

/**
 * PermissionManager listener that asks Pointr to start as a service when a permission is granted.
 */
final class PermissionGrantHandler implements PermissionManager.Listener {

    /**
     * Every permission-granted callback except the camera one delegates to this instance.
     */
    final Pointr pointr;

    PermissionGrantHandler(Pointr pointr) {
        this.pointr = pointr;
    }

    @Override
    public final void onLocationServiceStateUpdate(boolean enabled) {
        // no-op
    }

    @Override
    public final void onBluetoothServiceStateUpdate(BluetoothServiceState state) {
        // no-op
    }

    @Override
    public final void onLocationPermissionGranted(LocationPermissionState state) {
        // Each grant gives another chance to start as a service, since eligibility can depend on
        // more than one permission.
        pointr.startAsServiceIfEligible();
    }

    @Override
    public final void onNotificationPermissionGranted() {
        pointr.startAsServiceIfEligible();
    }

    @Override
    public final void onBluetoothPermissionGranted(BluetoothPermissionState bluetoothPermissionState) {
        // Same as {@link #onLocationPermissionGranted}
        pointr.startAsServiceIfEligible();
    }

    /**
     * A camera grant does not trigger a start attempt.
     */
    @Override
    public final void onCameraPermissionGranted() {
        // Currently no-op
    }
}
