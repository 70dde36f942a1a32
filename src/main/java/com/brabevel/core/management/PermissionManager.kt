package com.brabevel.core.management

import android.app.Activity
import android.bluetooth.BluetoothManager
import com.brabevel.core.management.interfaces.Advertiser

/**
 * Exposes permission and service state and request calls; the result of each request arrives on
 * Listener rather than being returned.
 */
interface PermissionManager : Advertiser<PermissionManager.Listener> {

    /**
     * The two state properties carry finer detail than the Boolean flags further down.
     */
    val locationPermissionState: LocationPermissionState
    val bluetoothPermissionState: BluetoothPermissionState
    /**
     * Nullable, so callers must handle a device or context without a Bluetooth manager.
     */
    val bluetoothManager: BluetoothManager?
    val hasCameraPermission: Boolean
    val hasNotificationPermission: Boolean
    val hasLocationPermissionAlways: Boolean
    val hasLocationPermissionWhileInUse: Boolean
    /**
     * Combined check, true when either the always or the while-in-use grant is held.
     */
    val hasLocationPermissionAlwaysOrWhileInUse: Boolean
    val hasBluetoothPermission: Boolean

    /**
     * Service toggles are separate from permissions: a granted permission may still have its
     * service disabled.
     */
    val isLocationServicesEnabled: Boolean
    val isBluetoothServicesEnabled : Boolean

    /**
     * requestCode is passed to the Activity permission request, so the caller matches the result
     * in its own callback.
     */
    fun requestLocationPermissionForWhileInUse(activity: Activity, requestCode: Int)
    fun requestLocationPermissionForAlways(activity: Activity, requestCode: Int)
    fun requestNotificationPermission(activity: Activity, requestCode: Int)
    fun requestBluetoothPermission(activity: Activity, requestCode: Int)
    fun requestCameraPermission(activity: Activity, requestCode: Int)
    fun requestLocationService(activity: Activity)
    /**
     * The only request without an Activity or request code.
     */
    fun requestBluetoothService()
    /**
     * Requests only the permissions judged necessary instead of each one separately.
     */
    fun requestOnlyNecessaryPermissions(activity: Activity, requestCode: Int)

    /**
     * Use this flag if you do not use location or bluetooth data from our SDK, but still want to retain basic features from it. Once false, this will no longer display any popups from the REQUEST methods.
     */
    var shouldRequestLocationPermissionForWhileInUse: Boolean
    /**
     * Each flag gates its matching request method, as the flag above does for while-in-use.
     */
    var shouldRequestLocationPermissionForAlways: Boolean
    var shouldRequestNotificationPermission: Boolean
    var shouldRequestBluetoothPermission: Boolean
    var shouldRequestCameraPermission: Boolean
    var shouldRequestLocationService: Boolean
    var shouldRequestBluetoothService: Boolean

    /**
     * All callbacks have empty defaults, so implementers override only what they observe.
     */
    interface Listener: PTRListener {

        /**
         * Observers the user's accuracy authorization.
         * This listener gets triggered after the user interacts with our prompt, or if location permission is granted.
         * @param state the type of permission granted (fine accuracy, coarse accuracy, one time fine accuracy or unauthorized).
         */
        fun onLocationPermissionGranted(state: LocationPermissionState) { }
        /**
         * Notification and camera grants carry no state, unlike location and Bluetooth.
         */
        fun onNotificationPermissionGranted() { }
        fun onBluetoothPermissionGranted(state: BluetoothPermissionState) { }
        fun onCameraPermissionGranted() { }
        fun onLocationServiceStateUpdate(isEnabled: Boolean) { }
        /**
         * Bluetooth service reports a state value, while location service reports only a Boolean.
         */
        fun onBluetoothServiceStateUpdate(state: BluetoothServiceState) { }
    }
}
