/*
 * Collects the device's BLE, location services, Bluetooth and location permission, and AR support
 * states, and pushes each to native code as a feature/state Int pair through
 * updateNativeFeatureStateChanged0. start() takes an initial reading of every feature, then
 * subscribes to the Bluetooth and location-provider receivers and to the permission registry,
 * whose callbacks push later changes. Permission states are also stored in KeyValueStore, so a
 * later start() can tell that a grant recorded as ALWAYS has since gone. stop() removes those
 * subscriptions, and the started flag keeps start() and stop() paired. Consumers register Listener
 * objects through the inherited registry, and isFeatureAvailable reads back from the native side.
 */
package com.brabevel.core.feature

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import com.brabevel.AbstractListenerRegistry
import com.brabevel.core.augmentedreality.ARHelper
import com.brabevel.core.db.KeyValueStore
import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.PermissionManager
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.receiver.BluetoothStateChangeReceiver
import com.brabevel.core.receiver.LocationProviderChangeReceiver
import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.PermissionRegistry
import com.brabevel.core.util.internal.missingSystemFeature
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * nativeRef goes to the base registry and is passed to every external call; context is used to
 * reach system services and to register with the two receivers.
 */
internal class FeatureAvailabilityCoordinator(
    nativeRef: CppSharedPtr,
    private val context: Context,
    private val storage: KeyValueStore,
    private val permissionRegistry: PermissionRegistry,
    private val permissionManager: PermissionManager,
) : AbstractListenerRegistry<PTRListener>(nativeRef), BluetoothStateChangeReceiver.Listener, LocationProviderChangeReceiver.Listener,
    PermissionRegistry.Listener {

    /**
     * start() flips this from false to true and stop() flips it back with compareAndSet, so
     * repeated or concurrent calls run each body at most once per cycle; once stopped, the
     * coordinator can be started again.
     */
    private val started = AtomicBoolean(false)

    /**
     * Stores the state before notifying native code; start() reads this stored value on a later
     * run to detect a grant that was recorded as ALWAYS but no longer holds. The Int is stored as
     * a Long and read back with toInt().
     */
    private fun setBluetoothPermissionState(@SystemFeatureState state: Int) {
        Plog.v("Current bluetooth permission state is $state")
        storage.putLong(BLUETOOTH_PERMISSION_STATE_KEY, state.toLong())
        updateNativeFeatureStateChanged0(nativeRef, SystemFeature.BLUETOOTH_PERMISSION, state)
    }

    /**
     * Same store-then-notify order as the Bluetooth variant, under the location key.
     */
    private fun setLocationPermissionState(@SystemFeatureState state: Int) {
        Plog.v("Current location permission state is $state")
        storage.putLong(LOCATION_PERMISSION_STATE_KEY, state.toLong())
        updateNativeFeatureStateChanged0(nativeRef, SystemFeature.LOCATION_PERMISSION, state)
    }

    /**
     * Called by the base registry to wrap a listener on the native side; the cast means every
     * registered PTRListener must also implement this class's Listener, otherwise a
     * ClassCastException is thrown.
     */
    override fun createNativeListener(ptr: CppSharedPtr, listener: PTRListener): CppSharedPtr {
        return addListener0(ptr, listener as Listener)
    }

    /**
     * Any non-empty provider list reports LOCATION as ON, whatever providers it names, and an
     * empty list reports OFF; unlike start(), no specific GPS or network check is made here.
     */
    override fun onAvailableProvidersChanged(availableProviders: List<String>) {
        if (availableProviders.isNotEmpty()) {
            Plog.v("Location services is enabled. Available providers = ${availableProviders.joinToString()}")
            Plog.v("Location services was previously disabled and now enabled. Advertise disabled event!")
            updateNativeFeatureStateChanged0(nativeRef, SystemFeature.LOCATION, SystemFeatureState.ON)
        } else {
            Plog.w("Location services is disabled")
            Plog.w("Location services was previously enabled and now disabled. Advertise disabled event!")
            updateNativeFeatureStateChanged0(nativeRef, SystemFeature.LOCATION, SystemFeatureState.OFF)
        }
    }

    /**
     * Reports BLE as CORRUPTED (9) rather than BLE_CORRUPTED (10); onBluetoothRestored sets BLE
     * back to ON.
     */
    override fun onBluetoothCorrupted() {
        Plog.w("Ble turned off. Advertise BLE state set to OFF")
        updateNativeFeatureStateChanged0(nativeRef, SystemFeature.BLE, SystemFeatureState.CORRUPTED)
    }

    override fun onBluetoothRestored() {
        Plog.w("Ble turned off. Advertise BLE state set to OFF")
        updateNativeFeatureStateChanged0(nativeRef, SystemFeature.BLE, SystemFeatureState.ON)
    }

    override fun onBluetoothStateChanged(bluetoothState: Int) {
        Plog.v("onBluetoothStateChanged. Bluetooth state = $bluetoothState")
        // Only the final STATE_OFF and STATE_ON states are advertised
        when (bluetoothState) {
            BluetoothAdapter.STATE_OFF -> {
                Plog.w("Ble turned off. Advertise BLE state set to OFF")
                updateNativeFeatureStateChanged0(nativeRef, SystemFeature.BLE, SystemFeatureState.OFF)
            }

            BluetoothAdapter.STATE_ON -> {
                Plog.v("Ble turned ON. Advertise BLE state set to ON")
                updateNativeFeatureStateChanged0(nativeRef, SystemFeature.BLE, SystemFeatureState.ON)
            }
        }
    }

    /**
     * Re-reads the current grants from PermissionManager instead of parsing grantedPermissions,
     * which is only logged. This callback only raises states and never writes DENIED, so within
     * this class a revocation is recorded only by start(). If no relevant grant holds, nothing is
     * stored or sent.
     */
    override fun onPermissionGranted(grantedPermissions: List<String>) {
        Plog.v("-on permission granted: ${grantedPermissions.joinToString(", ")}")
        if (permissionManager.hasBluetoothPermission) {
            setBluetoothPermissionState(SystemFeatureState.ALWAYS)
        }

        // From API 29 (Q), background location is a separate grant, so ALWAYS takes precedence
        // over WHILE_IN_USE; if neither holds, the stored state is left as it was.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            if (permissionManager.hasLocationPermissionAlways) {
                Plog.v("Location permission is granted always")
                setLocationPermissionState(SystemFeatureState.ALWAYS)
            } else if (permissionManager.hasLocationPermissionWhileInUse) {
                Plog.v("Location permission is granted only while in use")
                setLocationPermissionState(SystemFeatureState.WHILE_IN_USE)
            }
        } else {
            // Before API 29 there is no separate background grant, so any location grant is
            // recorded as ALWAYS.
            if (permissionManager.hasLocationPermissionAlwaysOrWhileInUse) {
                Plog.v("Location permissions are granted. Setting locationPermissionState to ON")
                setLocationPermissionState(SystemFeatureState.ALWAYS)
            }
        }
    }

    /**
     * Declared for Java callers. The statements of start() throw none of these themselves, so they
     * can only come from the calls it makes.
     */
    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    /**
     * Checks run in this order: Bluetooth permission, BLE adapter, location services, location
     * permission, then AR support. Each check pushes one state to native code, and the Bluetooth
     * and location checks also subscribe for later changes.
     */
    fun start() {
        if (!started.compareAndSet(false, true)) {
            Plog.v(FeatureAvailabilityCoordinator::class.java.toString() + " is already started. Won't start again")
            return
        }

        // Check bluetooth permission
        var isBlePermissionGranted = false
        if (permissionManager.hasBluetoothPermission) {
            Plog.v("BluetoothPermission is granted. Setting permission state to ON")
            isBlePermissionGranted = true
            storage.putLong(BLUETOOTH_PERMISSION_STATE_KEY, SystemFeatureState.ALWAYS.toLong())
            setBluetoothPermissionState(SystemFeatureState.ALWAYS)
        }

        if (!isBlePermissionGranted) {
            // BLUETOOTH_SCAN and BLUETOOTH_CONNECT are runtime permissions only from API 31 (S);
            // below that, a missing grant leads to no state write and no registration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Permission was previously granted
                var previousState = storage.getLong(BLUETOOTH_PERMISSION_STATE_KEY).toInt()
                // Example: an earlier run stored 5 (ALWAYS) and the grant is now gone, so this
                // block sends DENIED (8), and the unconditional call below sends DENIED again.
                if (previousState == SystemFeatureState.ALWAYS) {
                    // But it's not granted now
                    setBluetoothPermissionState(
                        if (permissionManager.hasBluetoothPermission) {
                            SystemFeatureState.ALWAYS
                        } else {
                            SystemFeatureState.DENIED
                        }
                    )
                }

                Plog.v("Bluetooth permission is not granted. Start periodic checker")
                setBluetoothPermissionState(
                    if (permissionManager.hasBluetoothPermission) {
                        SystemFeatureState.ALWAYS
                    } else {
                        SystemFeatureState.DENIED
                    }
                )

                // Registers this object for bluetoothPermissions so that onPermissionGranted can
                // raise the state later; stop() removes the same list.
                permissionRegistry.checkPermissionsOrStartChecking(
                    bluetoothPermissions,
                    this@FeatureAvailabilityCoordinator,
                    5000L
                )
            }
        }

        Plog.v("Checking BLE state")
        // Check ble support
        if (context.missingSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Plog.w("Device does not support BLE!")
            updateNativeFeatureStateChanged0(nativeRef, SystemFeature.BLE, SystemFeatureState.UNSUPPORTED)
        } else {
            // The receiver subscription is made before the current adapter state is read. A null
            // manager or null adapter counts as disabled and reports OFF.
            BluetoothStateChangeReceiver.getInstance().addListener(context, this)
            val bluetoothManager = permissionManager.bluetoothManager
            val bluetoothAdapter = bluetoothManager?.adapter
            val bluetoothEnabled = (bluetoothManager != null && bluetoothAdapter != null && bluetoothAdapter.isEnabled)

            if (bluetoothEnabled) {
                Plog.v("Bluetooth is enabled. Setting BLE state ON")
                updateNativeFeatureStateChanged0(nativeRef, SystemFeature.BLE, SystemFeatureState.ON)
            } else {
                Plog.v("Bluetooth is not enabled. Setting BLE state OFF")
                updateNativeFeatureStateChanged0(nativeRef, SystemFeature.BLE, SystemFeatureState.OFF)
            }
        }

        // Check Location
        Plog.v("Checking Location services")
        // Without the location feature, the state is UNSUPPORTED and no provider receiver is
        // registered.
        if (context.missingSystemFeature(PackageManager.FEATURE_LOCATION)) {
            Plog.w("Device does not support GPS")
            updateNativeFeatureStateChanged0(nativeRef, SystemFeature.LOCATION, SystemFeatureState.UNSUPPORTED)
        } else {
            LocationProviderChangeReceiver.getInstance().addListener(context, this)
            // A null LocationManager makes both ?. checks false, which falls through to OFF. GPS
            // is checked first and network second, and either one being enabled reports ON.
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
            if (locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true) {
                Plog.v("gps enabled. Setting Locations services state to ON")
                updateNativeFeatureStateChanged0(nativeRef, SystemFeature.LOCATION, SystemFeatureState.ON)
            } else if (locationManager?.isProviderEnabled(LocationManager.NETWORK_PROVIDER) == true) {
                Plog.v("gps is not enabled but network is enabled. Setting Locations services state to ON")
                updateNativeFeatureStateChanged0(nativeRef, SystemFeature.LOCATION, SystemFeatureState.ON)
            } else {
                Plog.w("Neither gps nor network is enabled. Setting Location services state to OFF")
                updateNativeFeatureStateChanged0(nativeRef, SystemFeature.LOCATION, SystemFeatureState.OFF)
            }
        }

        // Check location permission
        var isLocationPermissionGranted = false
        // From API 29 only the always grant counts as granted here, so a while-in-use grant takes
        // the not-granted path below, which also registers the background list. Below 29 a
        // while-in-use grant is stored as ALWAYS.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            if (permissionManager.hasLocationPermissionAlways) {
                Plog.v("LocationPermission is granted. Setting permission state to ON")
                isLocationPermissionGranted = true
                storage.putLong(LOCATION_PERMISSION_STATE_KEY, SystemFeatureState.ALWAYS.toLong())
                setLocationPermissionState(SystemFeatureState.ALWAYS)
            }
        } else {
            if (permissionManager.hasLocationPermissionWhileInUse) {
                Plog.v("LocationPermission is granted. Setting permission state to ON")
                isLocationPermissionGranted = true
                storage.putLong(LOCATION_PERMISSION_STATE_KEY, SystemFeatureState.ALWAYS.toLong())
                setLocationPermissionState(SystemFeatureState.ALWAYS)
            }
        }

        // Start periodic checker if permission is not granted
        if (!isLocationPermissionGranted) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                // Permission was previously granted
                var previousState = storage.getLong(LOCATION_PERMISSION_STATE_KEY).toInt()
                // Example on API 30: stored ALWAYS (5) with only while-in-use now granted logs the
                // revocation and sends WHILE_IN_USE (4), and the call below sends WHILE_IN_USE
                // again.
                if (previousState == SystemFeatureState.ALWAYS) {
                    // But it's not granted now
                    Plog.w("Location permission was previously granted. It's now revoked!")
                    setLocationPermissionState(
                        if (permissionManager.hasLocationPermissionWhileInUse) {
                            if (permissionManager.hasLocationPermissionAlways) {
                                SystemFeatureState.ALWAYS
                            } else {
                                SystemFeatureState.WHILE_IN_USE
                            }
                        } else {
                            SystemFeatureState.DENIED
                        }
                    )
                }

                Plog.v("Location permission is not granted. Start periodic checker")
                // Runs whether or not an earlier grant was stored, so on this path native code
                // always receives ALWAYS, WHILE_IN_USE or DENIED. ALWAYS requires both the
                // while-in-use and the always checks to pass.
                setLocationPermissionState(
                    if (permissionManager.hasLocationPermissionWhileInUse) {
                        if (permissionManager.hasLocationPermissionAlways) {
                            SystemFeatureState.ALWAYS
                        } else {
                            SystemFeatureState.WHILE_IN_USE
                        }
                    } else {
                        SystemFeatureState.DENIED
                    }
                )

                // Both the background and the foreground lists are registered, so a later grant in
                // either can reach onPermissionGranted; stop() removes both.
                permissionRegistry.checkPermissionsOrStartChecking(
                    backgroundLocationPermissions,
                    this@FeatureAvailabilityCoordinator,
                    5000L
                )

                permissionRegistry.checkPermissionsOrStartChecking(
                    locationPermissions,
                    this@FeatureAvailabilityCoordinator,
                    5000L
                )
            } else {
                // Permission was previously granted
                var previousState = storage.getLong(LOCATION_PERMISSION_STATE_KEY).toInt()
                // Below API 29, a stored ALWAYS with no current grant becomes DENIED. Unlike the
                // newer branch, no state is sent at all when nothing was stored as ALWAYS.
                if (previousState == SystemFeatureState.ALWAYS) {
                    // But it's not granted now
                    Plog.w("Location permission was previously granted. It's now revoked!")
                    setLocationPermissionState(SystemFeatureState.DENIED)
                }

                Plog.v("Location permission is not granted. Start periodic checker")
                permissionRegistry.checkPermissionsOrStartChecking(
                    locationPermissions,
                    this@FeatureAvailabilityCoordinator,
                    5000L
                )
            }
        }

        // Check AR support
        if (!ARHelper.isArLibraryPresent()) {
            updateNativeFeatureStateChanged0(nativeRef, SystemFeature.AR_SUPPORT, SystemFeatureState.AR_ARCORE_NOT_INSTALLED)
            Plog.e("AR Library is not installed.")
        } else if (!ARHelper.isArSupported(context)) {
            Plog.e("AR is not supported on this device.")
            updateNativeFeatureStateChanged0(nativeRef, SystemFeature.AR_SUPPORT, SystemFeatureState.AR_DEVICE_NOT_COMPATIBLE)
        } else {
            // Availability comes back as an enum ordinal and is matched against the
            // ARCoreAvailability ordinals. The three UNKNOWN_ results only log, and an unlisted
            // ordinal does nothing, so in those cases start() sends no AR_SUPPORT state.
            val state: Int = ARHelper.getArCoreApkAvailabilityOrdinal(context)
            when (state) {
                ARHelper.ARCoreAvailability.SUPPORTED_INSTALLED.ordinal ->
                    updateNativeFeatureStateChanged0(nativeRef, SystemFeature.AR_SUPPORT, SystemFeatureState.AR_SUPPORTED)
                ARHelper.ARCoreAvailability.SUPPORTED_APK_TOO_OLD.ordinal -> {
                    Plog.e("AR apk is too old to initiate.")
                    updateNativeFeatureStateChanged0(nativeRef, SystemFeature.AR_SUPPORT, SystemFeatureState.AR_APK_TOO_OLD)
                }
                ARHelper.ARCoreAvailability.SUPPORTED_NOT_INSTALLED.ordinal -> {
                    Plog.e("ARCore is not installed.")
                    updateNativeFeatureStateChanged0(nativeRef, SystemFeature.AR_SUPPORT, SystemFeatureState.AR_ARCORE_NOT_INSTALLED)
                }
                ARHelper.ARCoreAvailability.UNSUPPORTED_DEVICE_NOT_CAPABLE.ordinal -> {
                    Plog.e("AR is not supported on this device.")
                    updateNativeFeatureStateChanged0(nativeRef, SystemFeature.AR_SUPPORT, SystemFeatureState.AR_DEVICE_NOT_COMPATIBLE)
                }
                ARHelper.ARCoreAvailability.UNKNOWN_ERROR.ordinal ->
                    Plog.e("An unknown error was encountered while checking AR State.")
                ARHelper.ARCoreAvailability.UNKNOWN_CHECKING.ordinal ->
                    Plog.w("A check for AR state is already in progress.")
                ARHelper.ARCoreAvailability.UNKNOWN_TIMED_OUT.ordinal ->
                    Plog.e("AR Status query is timed out.")
            }
        }
    }

    /**
     * Removes the receiver listeners and the location, background-location and Bluetooth
     * permission listeners registered in start().
     */
    fun stop() {
        // Only a started coordinator gets past this check, and the flag is cleared first, so a
        // concurrent second stop() returns early.
        if (!started.compareAndSet(true, false)) {
            Plog.v(FeatureAvailabilityCoordinator::class.java.toString() + " is already stopped.")
            return
        }

        // All three permission lists are removed, including any that start() did not register,
        // such as the Bluetooth list below API 31.
        BluetoothStateChangeReceiver.getInstance().removeListener(context, this)
        LocationProviderChangeReceiver.getInstance().removeListener(context, this)
        permissionRegistry.removeListener(locationPermissions, this)
        permissionRegistry.removeListener(backgroundLocationPermissions, this)
        permissionRegistry.removeListener(bluetoothPermissions, this)
    }

    /**
     * The answer comes from the native side through nativeRef rather than from fresh Android
     * checks.
     */
    fun isFeatureAvailable(@SystemFeature feature: Int): Int = isFeatureAvailable0(nativeRef, feature)

    /**
     * Every state in this class reaches native code through this call, as the raw Int constants of
     * SystemFeature and SystemFeatureState.
     */
    private external fun updateNativeFeatureStateChanged0(
        nativePtr: CppSharedPtr,
        @SystemFeature feature: Int,
        @SystemFeatureState state: Int
    )

    private external fun isFeatureAvailable0(nativePtr: CppSharedPtr, feature: Int): Int

    /**
     * Returns a native handle that wraps the Kotlin listener; the base registry receives it
     * through createNativeListener, and removeListener0 takes such a wrapper handle.
     */
    protected external fun addListener0(
        nativePtr: CppSharedPtr,
        listener: Listener
    ): CppSharedPtr

    override protected external fun removeListener0(nativePtr: CppSharedPtr, listenerWrapper: CppSharedPtr)

    /**
     * The callback's parameters use the SystemFeature and SystemFeatureState constants.
     */
    interface Listener : PTRListener {
        fun onFeatureAvailabilityCoordinatorFeatureStateChanged(@SystemFeature feature: Int, @SystemFeatureState state: Int)
    }

    companion object {
        /**
         * The companion's initializer runs when the class is initialized, so the library is loaded
         * before any external method on an instance can be called.
         */
        init {
            System.loadLibrary("multiplatform")
        }

        /**
         * These keys hold the last permission state as a Long; start() compares the stored value
         * with ALWAYS to detect revocation.
         */
        private const val BLUETOOTH_PERMISSION_STATE_KEY = "BLUETOOTH_PERMISSION_STATE_KEY"
        private const val LOCATION_PERMISSION_STATE_KEY = "LOCATION_PERMISSION_STATE_KEY"

        private val locationPermissions = listOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
        )

        /**
         * This list repeats the two foreground permissions and adds ACCESS_BACKGROUND_LOCATION;
         * each list is registered and removed unchanged.
         */
        private val backgroundLocationPermissions = listOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
        )

        /**
         * These runtime Bluetooth permissions exist from API 31, and start() registers this list
         * only on S and later.
         */
        private val bluetoothPermissions = listOf(
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
        )
    }
}
