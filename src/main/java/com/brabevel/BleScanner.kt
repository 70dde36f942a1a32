package com.brabevel

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.content.Context
import com.brabevel.core.bluetooth.scanner.CycledLeScanCallback
import com.brabevel.core.bluetooth.wrapper.BleScannerWrapper
import com.brabevel.core.feature.FeatureAvailabilityCoordinator
import com.brabevel.core.feature.SystemFeature
import com.brabevel.core.feature.SystemFeatureState
import com.brabevel.core.management.AppStateManager
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.PointrAppState
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.receiver.BluetoothStateChangeReceiver
import com.brabevel.core.receiver.ScreenOnOffReceiver
import com.brabevel.core.util.DeviceUtils
import com.brabevel.core.util.PointrExecutor
import com.brabevel.core.util.internal.isScreenInteractive
import com.brabevel.core.util.internal.orElse
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * This class manages the Bluetooth Low Energy scanning.
 */
internal class BleScanner(
    private val context: Context,
    internal val cycledLeScanner: BeaconScanner,
    private val appStateManager: AppStateManager,
    private val featureAvailabilityCoordinator: FeatureAvailabilityCoordinator
) : CycledLeScanCallback, BluetoothStateChangeReceiver.Listener, ScreenOnOffReceiver.Listener, FeatureAvailabilityCoordinator.Listener {

    /**
     * Scan configuration.
     */
    private var config: BleScanConfig? = null

    /**
     * Is screen interactive. This information is used for enabling or
     * disabling the filtering
     */
    private var screenInteractive = false

    /**
     * Has screen receiver registered indicator.
     */
    private var screenReceiverRegistered = false

    /**
     * Listeners awaiting for scanning results
     * mapped to their respective config objects
     */
    private val listeners = Collections.synchronizedMap(HashMap<BleScannerWrapper.Listener, BleScanConfig>()!!)

    /**
     * Listeners synchronization lock
     */
    private val lock = Any()

    /**
     * Should be scanning indicator
     */
    private val scanningRequested = AtomicBoolean(false)

    /**
     * Scan result pending indicator
     */
    private val scanResultPending = AtomicBoolean(false)


    /* scanner  thread */

    /**
     * Executor which handles the scanning
     */
    private val executor = PointrExecutor(BleScanner::class.java.toString(), -19)

    /**
     * Check the system state and permissions and reevaluate if beacon scanning is valid to work.
     * Construct configuration of scanner based on running listeners.
     * If listeners are registered and valid scan prerequisites are provided. Beacon scanning starts.
     * If there is no listener and valid scanner configuration we stop scanning.
     * If there is a new scanner configuration and before it wasn't applied we restart scanner with the new config parameters.
     */
    private fun reconfigureScanning() {
        // Prerequisites are re-read on every call so that a permission or service change is picked
        // up before the scanner is touched.
        Plog.d("Reconfiguring ble scanning")

        //Recheck values
        scanningRequested.set(checkScanPrerequisites())

        //If scan prerequisites are not met,
        //then no need to do anything, reconfiguration will happen later.
        if (!scanningRequested.get()) {
            // Returning here leaves the current scanner state alone; the feature-state listener
            // calls this again once prerequisites change.
            Plog.w("Missing permissions or system services to start bluetooth scanning. Will be trigger once required permissions granted and services enabled!")
            return
        }

        //If scan config is updated,
        //stop the scanner, reconfigure, and start again
        if (updateScanConfig()) {
            // The scanner is only restarted when the merged config really differs, so repeated
            // calls with the same listeners cost no restart.
            Plog.v("Scan config updated. Restarting the scanning!")
            Plog.d("Updating BLE scan configuration")
            config?.run {
                // The last argument is true only in the background app state, which the scanner
                // gets as an extra flag.
                cycledLeScanner.configure(scanDurationInMillis, silenceDurationInMillis, appStateManager.getAppState() == PointrAppState.BACKGROUND)
                cycledLeScanner.scanFilters = scanFilters
                // Stop then start so the new durations and filters take effect; changing them
                // alone does not restart a running cycle.
                cycledLeScanner.stop()
                cycledLeScanner.start()
            } orElse ScannerStopAction(this)
        }
    }

    /**
     * Registers the receivers and listeners and resolves the scan prerequisites.
     */
    private fun start() {
        // Runs on the executor's background thread, started by the first added listener.
        Plog.v("Starting " + BleScanner::class.java.toString())
        val bluetoothStateChangeReceiver = BluetoothStateChangeReceiver.getInstance()
        bluetoothStateChangeReceiver.addListener(context, this)

        cycledLeScanner.addListener(this)

        //If API level is at least 27, register screen on/off receiver.
        //Otherwise do not register the receiver.
        if (DeviceUtils.hasO_MR1()) {
            Plog.v("Device API level is at least 27. Registering screen on/off receiver")
            ScreenOnOffReceiver.getInstance().addListener(context, this)
            //The screen interactive property is used for constructing ScanFilters.
            screenInteractive = context.isScreenInteractive()
            screenReceiverRegistered = true
        } else {
            // Below API 27 no receiver is registered, so screenReceiverRegistered stays false and
            // only the single empty filter can apply.
            Plog.v("Device is not samsung and it's API level is less then 27. Won't register screen on/off receiver.")
        }

        featureAvailabilityCoordinator.addListener(this)

        //Resolve whether we have all prerequisites to start scanner
        scanningRequested.set(checkScanPrerequisites())
    }

    /**
     * Halts the scanning.
     */
    private fun stop() {
        Plog.v("Stopping " + BleScanner::class.java.toString())

        BluetoothStateChangeReceiver.getInstance().removeListener(context, this)

        // Stop and reset are posted to the UI thread; the receiver and listener removal below runs
        // without waiting for them.
        executor.runOnUiThread(Runnable {
            cycledLeScanner.stop()
            cycledLeScanner.reset()
        })

        cycledLeScanner.removeListener(this)

        featureAvailabilityCoordinator.removeListener(this)

        // Clearing the config makes the next added listener always count as a change and restart
        // scanning.
        config = null
    }

    override fun onBluetoothCorrupted() {
        cycledLeScanner.stop()
    }

    override fun onBluetoothRestored() {
        if (isCoreLocationEnabled) {
            cycledLeScanner.start()
        }
    }

    override fun onBluetoothStateChanged(newState: Int) {
        when (newState) {
            BluetoothAdapter.STATE_ON -> if (isCoreLocationEnabled) {
                cycledLeScanner.start()
            }

            BluetoothAdapter.STATE_OFF -> cycledLeScanner.stop()
        }
    }

    override fun onCycleEnd() {
        synchronized(lock) {
            for (listener in listeners.keys) {
                listener.onCycleEnd()
            }
        }
    }

    override fun onFeatureAvailabilityCoordinatorFeatureStateChanged(featureId: Int, state: Int) {
        val shouldTriggerScanning = checkScanPrerequisites()
        // Reconfigures only when the prerequisite result flips; if it stays the same, this call
        // does nothing.
        if (scanningRequested.compareAndSet(!shouldTriggerScanning, shouldTriggerScanning)) {
            Plog.i("System service and permissions state is updated. Reconfigure scanning!")
            reconfigureScanning()
        }
    }

    override fun onLeScan(scanResult: ScanResult) {
        // At most one delivery is queued at a time; results that arrive while one is pending are
        // dropped, not queued.
        if (scanResultPending.compareAndSet(false, true)) {
            executor.runOnBackground(Runnable { this.deliverScanResult(scanResult) })
        }
    }

    override fun onScreenStateChanged(isOn: Boolean) {
        screenInteractive = isOn
        if (isCoreLocationEnabled) {
            reconfigureScanning()
        }
    }

    /**
     * Check required system prerequisites for scanning
     */
    private fun checkScanPrerequisites(): Boolean {
        val locationPermissionState = featureAvailabilityCoordinator.isFeatureAvailable(SystemFeature.LOCATION_PERMISSION)

        if (locationPermissionState != SystemFeatureState.ALWAYS) {
            Plog.w("Location permission is not granted as always. Please ensure to obtain Always granter permission for better performance")
        }

        if (locationPermissionState == SystemFeatureState.DENIED) {
            Plog.w("Location permission is denied. Bluetooth scanning won't work!")
            return false
        }

        if (featureAvailabilityCoordinator.isFeatureAvailable(SystemFeature.LOCATION) != SystemFeatureState.ON) {
            Plog.w("Location services are not enabled. Bluetooth scanning won't work")
            return false
        }

        if (featureAvailabilityCoordinator.isFeatureAvailable(SystemFeature.BLE) != SystemFeatureState.ON) {
            Plog.w("Bluetooth is not enabled. Bluetooth scanning won't work")
            return false
        }

        if (!isCoreLocationEnabled) {
            Plog.w("Core location is disabled. Bluetooth scanning won't work")
            return false
        }

        Plog.v("All system services enabled and permissions granted. Bluetooth scanning is good to work")
        return true
    }

    /**
     * Registers listener. If this is a first listener, then initiates and starts scanner.
     *
     * @param listener This will receive ble scan notifications. Cannot be null.
     * @param scanConfig Configuration parameters which will affect
     * periods of scanning and beacon updates filtering.
     */
    fun addListener2(scanConfig: BleScanConfig, listener: BleScannerWrapper.Listener) {
        //If this listener will be the first listener
        //then initialize scanner.
        if (isListenerListEmpty) {
            executor.runOnBackground(Runnable { this.start() })
        }

        synchronized(lock) {
            // Registering the same listener again replaces its config and does not add a second
            // entry.
            listeners.put(listener, scanConfig)
        }

        // Runs on the caller's thread, possibly before start has run on the background executor.
        reconfigureScanning()
    }

    private val isListenerListEmpty: Boolean
        get() = synchronized(lock) { listeners.isEmpty() }

    /**
     * Un register listener, scanner will stop if there are no listeners left.
     *
     * @param listener Cannot be null.
     */
    fun removeListener2(listener: BleScannerWrapper.Listener) {
        val removedConfig: BleScanConfig?
        synchronized(lock) {
            // Returns null when the listener was never registered, and then no reconfiguration
            // happens.
            removedConfig = listeners.remove(listener)
        }

        //If removed listener's configuration was registered.
        //We have to reconfigure scanner.
        if (removedConfig != null) {
            reconfigureScanning()
        } else {
            Plog.v("Removed listener is not registered previously. Won't update scan configuration")
        }

        //If this is a last listener
        //we stop scanning.
        if (isListenerListEmpty) {
            Plog.v("Last listener is removed.")
            // Stop is scheduled on the background thread after the config was already cleared by
            // the reconfigure above.
            executor.runOnBackground(Runnable { this.stop() })
        }
    }

    private fun deliverScanResult(result: ScanResult) {
        synchronized(lock) {
            for (listener in listeners.keys) {
                listener.onScanResult(result)
            }
        }
        // Cleared only after every listener has returned, so a slow listener holds back further
        // results.
        scanResultPending.set(false)
    }


    /* scan config support */

    /**
     * Update scan configuration.
     * Returns true when there is any change in the config.
     */
    private fun updateScanConfig(): Boolean {
        Plog.d("Checking scan config changes")

        //Scan filters accumulator.
        val scanFilters = ArrayList<ScanFilter>()

        //If listeners list is empty
        if (isListenerListEmpty) {
            //and previous configuration is a valid instance
            if (config != null) {
                //Then invalidate the current configuration instance
                Plog.v("There are no active listeners and there is a previously valid scan config. Invalidating scan config")
                config = null
                return true
            }

            //Otherwise scan configuration is invalid and stay same
            Plog.v("Previous scan config is invalid and listeners is empty. Won't update the scanning")
            return false
        }


        //If at least one listener is registered
        //we should update the configuration instance.

        //Use first configuration instance to set as the initial value of periods
        val firstConfig = listeners.values.first()

        // Despite the names, the loop keeps the largest scan duration and the smallest silence.
        // Example: configs (5000 ms, 2000 ms) and (3000 ms, 500 ms) give 5000 ms scan and 500 ms
        // silence.
        var smallestScanPeriod = firstConfig.scanDurationInMillis
        var biggestSilencePeriod = firstConfig.silenceDurationInMillis

        //Iterate the whole listeners' configurations
        //and pick scanning and silence period
        //the values from these configurations.
        synchronized(lock) {
            for (config in listeners.values) {
                //We pick the longest scanning period
                if (config.scanDurationInMillis > smallestScanPeriod) {
                    smallestScanPeriod = config.scanDurationInMillis
                }

                //We pick the shortest silence period
                if (config.silenceDurationInMillis < biggestSilencePeriod) {
                    biggestSilencePeriod = config.silenceDurationInMillis
                }

                //If listener provides scan filter configurations,
                //accumulate them all
                val configScanFilters = config.scanFilters ?: emptyList()
                // Filters from every listener are added together with no de-duplication, so the
                // same filter may appear twice.
                scanFilters.addAll(configScanFilters)
            }
        }

        Plog.v("Beacon scanning period: " + smallestScanPeriod + " ms")
        Plog.v("Beacon silence period : " + biggestSilencePeriod + " ms")

        //If screen is interactive + screen receiver is registered
        //we can provide valid filters.
        val updated = if (screenInteractive && screenReceiverRegistered) {
            BleScanConfig(smallestScanPeriod, biggestSilencePeriod, scanFilters)
        } else if (screenInteractive) {
            //Screen is on, but device api level is less than 27
            //then we should write empty filter
            BleScanConfig(smallestScanPeriod, biggestSilencePeriod, listOf(ScanFilter.Builder().build()))
        } else {//Otherwise no scan filters are set
            BleScanConfig(smallestScanPeriod, biggestSilencePeriod, null)
        }

        // Data class equality compares durations and the filter list item by item, so a rebuilt
        // but equal config counts as unchanged.
        if (updated == config) {
            Plog.v("Previous configuration is same as the updated configuration. Scan config = |$config|")
            return false
        }

        Plog.v("Scan configuration is updated. Previous Configuration = |$config|. Update Configuration = |$updated|")
        config = updated

        return true
    }

    private val isCoreLocationEnabled: Boolean
        get() {
            // Any missing link in the configuration chain counts as disabled, which blocks
            // scanning.
            val pointr = Pointr.getPointr()
            if (pointr == null) {
                return false
            }
            val configurationManager = pointr.configurationManager ?: return false
            val globalConfig = configurationManager.globalConfiguration ?: return false
            val positionManagerConfiguration = globalConfig.positionManagerConfiguration
            return if (positionManagerConfiguration == null) false else positionManagerConfiguration.isCoreLocationEnabled
        }
}
