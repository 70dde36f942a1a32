/*
 * Checks and requests location, Bluetooth, camera and notification permissions and the location
 * and Bluetooth services, and turns changes in them into events for registered
 * PermissionManager.Listener instances. Construction registers this object with the
 * location-provider and Bluetooth-state receivers and asks the permission registry to poll a
 * permission list that depends on the OS version. Callbacks from those three sources reach
 * listeners through the shared advertiser. The status getters query the system on every read. The
 * request methods check the current state first, then either start a system prompt on the given
 * activity or only log. unregisterListeners detaches from both receivers and clears the listeners.
 */
package com.brabevel.core.management

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.location.LocationManagerCompat
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.Priority
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.receiver.BluetoothStateChangeReceiver
import com.brabevel.core.receiver.LocationProviderChangeReceiver
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.PermissionRegistry
import com.brabevel.core.util.internal.advertise

/**
 * Default implementation of [PermissionManager].
 *
 * @property [applicationContext] used for bluetooth, location, and permission management.
 *
 * @property [permissionRegistry] used for observing permissions.
 */
internal class PermissionManagerImpl(
    private val applicationContext: Context,
    permissionRegistry: PermissionRegistry
) : PermissionManager,
    PermissionRegistry.Listener,
    LocationProviderChangeReceiver.Listener,
    BluetoothStateChangeReceiver.Listener {

    // region LOCATION
    override val isLocationServicesEnabled: Boolean
        get() {
            // On P and later the platform's LocationManager.isLocationEnabled is used directly;
            // older releases fall back to LocationManagerCompat.
            return (applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager).let {
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) it.isLocationEnabled else LocationManagerCompat.isLocationEnabled(it))
            }
        }

    override fun requestLocationService(activity: Activity) {
        if (!isLocationServicesEnabled) {
            // The builder argument is the update interval in milliseconds (100000 ms = 100 s), and
            // high-accuracy priority makes the settings check demand precise location.
            LocationSettingsRequest.Builder()
                .addLocationRequest(LocationRequest.Builder(100000).setPriority(Priority.PRIORITY_HIGH_ACCURACY).build())
                .build()
                .let {
                    LocationServices
                        .getSettingsClient(activity)
                        .checkLocationSettings(it)
                }.addOnSuccessListener(activity) {
                    // do nothing
                }.addOnFailureListener(activity) {
                    // Both listeners are bound to the activity, so they are dropped when it stops;
                    // a success needs no action because the settings already satisfy the request.
                    startResolution(activity, it)
                }
        } else
            Plog.i("Location Service is already enabled.")
    }

    override fun onLocationServiceStateChanged() {
        // The listener interface's default implementation runs first, and then the enabled flag is
        // read again at broadcast time, so listeners get the current value rather than one carried
        // by the event.
        super<LocationProviderChangeReceiver.Listener>.onLocationServiceStateChanged()
        advertise {
            it.onLocationServiceStateUpdate(isLocationServicesEnabled)
        }
    }

    // endregion

    // region BLUETOOTH
    override val isBluetoothServicesEnabled: Boolean
        get() {
            // A null manager or adapter, from missing hardware or from missing legacy permissions
            // below S, reads as disabled.
            return bluetoothManager?.adapter?.isEnabled ?: false
        }


    /**
     * There are three outcomes: no adapter logs a warning, an already enabled adapter logs info,
     * and a disabled adapter starts the system enable prompt, but only when the Bluetooth
     * permissions are held.
     */
    override fun requestBluetoothService() {
        if (bluetoothManager?.adapter == null) {
            Plog.w("Your device does not support bluetooth.")
        } else {
            if (!isBluetoothServicesEnabled) {
                if (hasBluetoothPermission) {
                    // The prompt is started from the application context rather than an activity,
                    // and Android requires FLAG_ACTIVITY_NEW_TASK for that.
                    applicationContext.startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    })
                } else
                    Plog.w("Don't have necessary Bluetooth Permissions for enabling Bluetooth Service.")
            } else
                Plog.i("Bluetooth Service is already enabled.")
        }
    }

    override fun onBluetoothStateChanged(state: Int) {
        // Only ON and OFF are forwarded; transitional states such as TURNING_ON and TURNING_OFF
        // produce no event.
        when (state) {
            BluetoothAdapter.STATE_ON -> advertise {
                it.onBluetoothServiceStateUpdate(
                    BluetoothServiceState.On
                )
            }
            BluetoothAdapter.STATE_OFF -> advertise { it.onBluetoothServiceStateUpdate(BluetoothServiceState.Off) }
        }
    }

    override fun onBluetoothRestored() {
        advertise(OnBluetoothNotifier)
    }

    override fun onBluetoothCorrupted() {
        advertise(CorruptedBluetoothNotifier)
    }

    /**
     * On S and later the service is returned without a permission check. Below S it is returned
     * only when both BLUETOOTH and BLUETOOTH_ADMIN are granted, otherwise null, which makes
     * isBluetoothServicesEnabled false and makes requestBluetoothService log that Bluetooth is
     * unsupported.
     */
    override val bluetoothManager: BluetoothManager?
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S || (hasPermission(Manifest.permission.BLUETOOTH) && hasPermission(
                Manifest.permission.BLUETOOTH_ADMIN
            ))
        ) applicationContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager else null

    // endregion

    // region PERMISSION
    override fun addListener(listener: PermissionManager.Listener) {
        advertiser.addListener(listener)
    }

    override fun removeListener(listener: PermissionManager.Listener) {
        advertiser.removeListener(listener)
    }

    override val hasLocationPermissionAlwaysOrWhileInUse: Boolean
        get() {
            return hasLocationPermissionAlways || hasLocationPermissionWhileInUse
        }

    override val hasLocationPermissionAlways: Boolean
        get() {
            // Below Q there is no separate background permission, so fine location stands in for
            // it there.
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) hasLocationPermissionWhileInUse else hasPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        }

    override val hasLocationPermissionWhileInUse: Boolean
        get() {
            // Only fine location counts, so a coarse-only grant reads as not granted.
            return hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
        }

    override val locationPermissionState: LocationPermissionState
        get() {
            // Always takes precedence over WhileInUse, and having neither maps to Indeterminate.
            return if (hasLocationPermissionAlways) {
                LocationPermissionState.Always
            } else if (hasLocationPermissionWhileInUse) {
                LocationPermissionState.WhileInUse
            } else {
                LocationPermissionState.Indeterminate
            }
        }

    override val hasBluetoothPermission: Boolean
        get() {
            // Both permissions of the pair must be granted: the legacy BLUETOOTH and
            // BLUETOOTH_ADMIN below S, and the runtime CONNECT and SCAN from S onward.
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) hasPermission(
                Manifest.permission.BLUETOOTH
            ) && hasPermission(Manifest.permission.BLUETOOTH_ADMIN) else hasPermission(
                Manifest.permission.BLUETOOTH_CONNECT
            ) && hasPermission(Manifest.permission.BLUETOOTH_SCAN)
        }

    override val bluetoothPermissionState: BluetoothPermissionState
        get() {
            // Below S the result is Ineligible whatever is granted; on S and later it is Granted
            // only when CONNECT and SCAN are both held, otherwise Indeterminate.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && hasBluetoothPermission) {
                BluetoothPermissionState.Granted
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                BluetoothPermissionState.Ineligible
            } else {
                BluetoothPermissionState.Indeterminate
            }
        }

    override val hasNotificationPermission: Boolean
        get() {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                hasPermission(Manifest.permission.POST_NOTIFICATIONS)
            } else {
                // Before API 33 there is no runtime notification permission, so the app's
                // notifications-enabled setting is reported instead.
                NotificationManagerCompat.from(applicationContext).areNotificationsEnabled()
            }
        }

    override val hasCameraPermission: Boolean
        get() {
            return hasPermission(Manifest.permission.CAMERA)
        }

    override fun requestLocationPermissionForAlways(activity: Activity, requestCode: Int) {
        // Background location can only be asked for once fine location is held; otherwise this
        // only logs. The result arrives in the activity's onRequestPermissionsResult with
        // requestCode.
        if (hasLocationPermissionWhileInUse) {
            if (!hasLocationPermissionAlways) {
                activity.requestPermissions(arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION), requestCode)
            } else {
                Plog.i("Location Permission For Always is already granted.")
            }
        } else {
            Plog.w("To be able to ask for Location Permission For Always, Location Permission For While in Use should already had been granted.")
        }
    }

    override fun requestLocationPermissionForWhileInUse(activity: Activity, requestCode: Int) {
        if (!hasLocationPermissionWhileInUse) {
            activity.requestPermissions(
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                requestCode
            )
        } else {
            Plog.i("Location Permission For While in Use is already granted.")
        }
    }

    override fun requestBluetoothPermission(activity: Activity, requestCode: Int) {
        if (!hasBluetoothPermission) activity.requestPermissions(
            arrayOf(
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN
            ),
            requestCode
        ) else Plog.i("Already has Bluetooth Permission.")
    }

    override fun requestCameraPermission(activity: Activity, requestCode: Int) {
        if (!hasCameraPermission) {
            activity.requestPermissions(arrayOf(Manifest.permission.CAMERA), requestCode)
        } else {
            Plog.i("Camera permission is already granted.")
        }
    }

    override fun requestNotificationPermission(activity: Activity, requestCode: Int) {
        // Below TIRAMISU nothing is requested or logged, since no runtime permission exists there
        // to prompt for.
        if (!hasNotificationPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), requestCode)
        }
    }

    /**
     * Gathers the wanted permissions into one system prompt. The should* flags decide what is
     * included, not the current grant state. For example, on S with both flags true the request is
     * [FINE_LOCATION, BLUETOOTH_SCAN, BLUETOOTH_CONNECT]; on R it is only [FINE_LOCATION].
     */
    override fun requestOnlyNecessaryPermissions(activity: Activity, requestCode: Int) {
        val permissions = mutableListOf<String>()
        if (shouldRequestLocationPermissionForWhileInUse) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && shouldRequestBluetoothPermission) {
            permissions.add(Manifest.permission.BLUETOOTH_SCAN)
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT)
        }

        // With nothing to ask for, no request is made at all.
        if (permissions.isNotEmpty()) {
            activity.requestPermissions(permissions.toTypedArray(), requestCode)
        }
    }

    /**
     * These flags are public, mutable and default to true. Within this class only
     * shouldRequestLocationPermissionForWhileInUse and shouldRequestBluetoothPermission are read,
     * both by requestOnlyNecessaryPermissions.
     */
    override var shouldRequestBluetoothService = true

    override var shouldRequestBluetoothPermission = true

    override var shouldRequestLocationService = true

    override var shouldRequestLocationPermissionForAlways = true

    override var shouldRequestLocationPermissionForWhileInUse = true

    override var shouldRequestCameraPermission = true

    override var shouldRequestNotificationPermission = true

    override fun onPermissionGranted(grantedPermissions: List<String>) {
        // Works on a copy so the removal below leaves the caller's list untouched. For example,
        // [FINE_LOCATION, BLUETOOTH_CONNECT, BLUETOOTH_SCAN] yields one WhileInUse location event
        // and one Bluetooth Granted event; permissions not matched below, such as COARSE_LOCATION,
        // produce nothing.
        val permissions = grantedPermissions.toMutableList()
        // both bluetooth permissions granted together are advertised only once
        if (permissions.containsAll(listOf(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN))) {
            permissions.remove(Manifest.permission.BLUETOOTH_CONNECT)
        }
        permissions.forEach {
            when (it) {
                Manifest.permission.POST_NOTIFICATIONS -> {
                    advertise { it.onNotificationPermissionGranted() }
                }
                Manifest.permission.ACCESS_FINE_LOCATION -> {
                    advertise { it.onLocationPermissionGranted(LocationPermissionState.WhileInUse) }
                }
                Manifest.permission.ACCESS_BACKGROUND_LOCATION -> {
                    advertise { it.onLocationPermissionGranted(LocationPermissionState.Always) }
                }
                Manifest.permission.CAMERA -> {
                    advertise { it.onCameraPermissionGranted() }
                }
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN -> {
                    advertise { it.onBluetoothPermissionGranted(BluetoothPermissionState.Granted) }
                }
            }
        }
    }
    // endregion

    // region PRIVATE FUNCTIONS
    private fun advertise(callback: (PermissionManager.Listener) -> Unit) {
        // Each listener registered in the advertiser receives the callback.
        advertiser.advertise { callback(it) }
    }

    /**
     * Any exception from the check is logged and treated as not granted.
     */
    private fun hasPermission(permission: String): Boolean {
        return try {
            ActivityCompat.checkSelfPermission(
                applicationContext,
                permission
            ) == PackageManager.PERMISSION_GRANTED
        } catch (e: Exception) {
            Plog.w(e.localizedMessage)
            false
        }
    }

    /**
     * Declared above the init block, and Kotlin runs initializers in textual order, so it is
     * already set when init registers for callbacks.
     */
    private val advertiser = PTRAdvertiserImpl<PermissionManager.Listener>()

    // endregion

    // region LIFECYCLE
    init {
        // receivers
        LocationProviderChangeReceiver.getInstance().addListener(applicationContext, this)
        // Receiver events arrive through onLocationServiceStateChanged and onBluetoothStateChanged
        // until unregisterListeners is called.
        BluetoothStateChangeReceiver.getInstance().addListener(applicationContext, this)
        // check permissions
        val permissions = mutableListOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ).apply {
            // The list is built by API level: the legacy Bluetooth pair up to R, background
            // location from Q, CONNECT and SCAN from S, and notifications from TIRAMISU. Both
            // location permissions and the camera are always included. On R (API 30) this gives
            // FINE, COARSE, BLUETOOTH_ADMIN, BLUETOOTH, BACKGROUND and CAMERA.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                addAll(listOf(Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH))
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                addAll(listOf(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN))
            }
            add(Manifest.permission.CAMERA)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                add(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
        // Polls every 1000 ms and reports each permission separately, with grants delivered to
        // onPermissionGranted.
        permissionRegistry.checkPermissionsOrStartChecking(
            permissions,
            listener = this,
            checkPeriodInMillis = 1000,
            checkPermissionsSeparately = true
        )
    }

    /**
     * Reverses the two receiver registrations from init and clears the advertiser, so later
     * callbacks reach no listener.
     */
    fun unregisterListeners() {
        LocationProviderChangeReceiver.getInstance().removeListener(applicationContext, this)
        BluetoothStateChangeReceiver.getInstance().removeListener(applicationContext, this)
        advertiser.removeAllListeners()
    }
    // endregion

    // region COMPANION
    private companion object {

        /**
         * Only a ResolvableApiException can be shown to the user; other failures are dropped
         * silently. The dialog result returns to the activity's onActivityResult with request code
         * 42191, and a SendIntentException from launching it is logged.
         */
        fun startResolution(activity: Activity, e: Exception) {
            when (e) {
                is ResolvableApiException -> {
                    try {
                        e.startResolutionForResult(activity, 42191)
                    } catch (sendEx: IntentSender.SendIntentException) {
                        Plog.w(sendEx.localizedMessage)
                    }
                }
            }
        }
    }
    // endregion
}
