/*
 * Wraps a native core object and exposes its subsystems as Kotlin managers behind one process-wide
 * instance. The companion's with() compares the given parameters with those saved in shared
 * preferences, stops an older instance whose parameters differ, copies content and certificate
 * files, and builds the parameter object that the private constructor passes to the native layer.
 * The constructor then asks the native object for each subsystem handle and wraps it, wiring the
 * permission, feature availability, location and sensor parts together. Manager getters return
 * null while state is OFF. start() and stop() drive the native core and the network coordinator,
 * and the foreground-service methods add a persisted flag, a service intent and an optional CPU
 * wake lock on top of start().
 */
package com.brabevel.core.management

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PowerManager
import android.text.TextUtils
import android.util.ArrayMap
import com.brabevel.BeaconScanner
import com.brabevel.BleScanner
import com.brabevel.GpsLocationSource
import com.brabevel.GpsTracker
import com.brabevel.NetworkConnectivityMonitor
import com.brabevel.ProxyHelper
import com.brabevel.core.analytics.AnalyticsManager
import com.brabevel.core.analytics.AnalyticsManagerImpl
import com.brabevel.core.augmentedreality.ARController
import com.brabevel.core.augmentedreality.ARControllerImpl
import com.brabevel.core.bluetooth.BluetoothHelper
import com.brabevel.core.connectivity.NetworkCoordinator
import com.brabevel.core.db.InternalKeyValueStore
import com.brabevel.core.db.KeyValueStore
import com.brabevel.core.debug.PointrDebug
import com.brabevel.core.feature.FeatureAvailabilityCoordinator
import com.brabevel.core.featuretype.FeatureTypeCoordinator
import com.brabevel.core.graph.GraphManager
import com.brabevel.core.graph.impl.GraphManagerImpl
import com.brabevel.core.management.interfaces.PointrListener
import com.brabevel.core.management.internal.GeofenceManagerImpl
import com.brabevel.core.management.internal.PositionManagerImpl
import com.brabevel.core.management.models.DataType
import com.brabevel.core.management.models.LicenseKeyMap
import com.brabevel.core.management.models.PTRParams
import com.brabevel.core.management.models.PointrAppState
import com.brabevel.core.management.models.PointrEnvironment
import com.brabevel.core.management.models.PointrParams
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.obstacle.ObstacleManager
import com.brabevel.core.obstacle.impl.ObstacleManagerImpl
import com.brabevel.core.pathfinding.PathManager
import com.brabevel.core.pathfinding.PathManagerImpl
import com.brabevel.core.positioning.internal.LocationDataSupplierImpl
import com.brabevel.core.sensor.SensorDataSupplierImpl
import com.brabevel.core.service.PointrService
import com.brabevel.core.service.PointrServiceParams
import com.brabevel.core.site.SiteManager
import com.brabevel.core.site.SiteManagerImpl
import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.DeviceUtils
import com.brabevel.core.util.FileUtils
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.PermissionRegistry
import java.lang.reflect.InvocationTargetException
import java.util.EnumMap
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Only the companion's with() can construct an instance, and it stores each new one in the
 * companion's instance field, replacing the previous one.
 */
open class Pointr private constructor(context: Context, params: PointrParams) : PTRAdvertiserImpl<PointrListener>() {
    /**
     * A cached pool creates threads on demand and reuses idle ones, so a slow listener does not
     * hold up the notification of the others.
     */
    private val executor = Executors.newCachedThreadPool()

    /**
     * Each state carries an integer code: non-negative codes are steps towards RUNNING, negative
     * codes are failures. The code is what setState receives and what it persists under
     * POINTR_STATE.
     */
    enum class State (private val code: Int)
    {
        OFF(0),
        CONFIGURING(1),
        VALIDATING(2),
        REGISTERING(3),
        RUNNING(4),
        FAILED_VALIDATION(-1),
        FAILED_REGISTRATION(-2),
        NO_INTERNET(-3),
        FAILED_INVALID_DEEPLINK_URL(-4);

        val `val`: Int
            get() = code

        companion object {
            /**
             * Reverse lookup from code to constant, filled once when the companion is initialised.
             * For example, code -3 gives NO_INTERNET, while a code with no constant, such as 7,
             * gives null.
             */
            private val byCode = ArrayMap<Int, State>()

            init {
                for (e in values()) byCode[e.code] = e
            }

            @JvmStatic
            fun valueOf(code: Int): State? {
                return byCode[code]
            }
        }
    }

    private val context: Context
    /**
     * Starts at OFF and is changed only by setState. The manager getters compare it only with OFF,
     * so every other value, failure states included, lets them hand out their managers.
     */
    internal var state: State? = State.OFF

    val keyValueStore: KeyValueStore
    internal val configurationManager: ConfigurationManager

    internal val appStateManager: AppStateManager
    private val internalKeyValueStore: InternalKeyValueStore
    private var pointrServiceParams: PointrServiceParams? = null
    /**
     * Flips to true only when a start intent is sent and back to false only when a stop intent is
     * sent, so each start intent is paired with at most one stop intent.
     */
    private val serviceStarted = AtomicBoolean(false)
    /**
     * Set only when startAsForegroundService is asked to keep the CPU on; released in
     * stopForegroundService.
     */
    private var wakeLock: PowerManager.WakeLock? = null

    private var cppPointr: CppSharedPtr
    private var locationSharingManager: LocationSharingManager
    internal var poiManager: PoiManagerImpl
    private var geofenceManager: GeofenceManagerImpl
    internal var userManager: UserManager
    internal var dataManager: DataManager
    internal var pathManager : PathManagerImpl

    internal var positionManager : PositionManagerImpl

    internal var siteManager: SiteManagerImpl

    private var obstacleManager : ObstacleManagerImpl
    private var graphManager: GraphManagerImpl
    internal var permissionManager: PermissionManagerImpl
    private val permissionRegistry: PermissionRegistry
    private var featureAvailabilityCoordinator : FeatureAvailabilityCoordinator
    internal val featureTypeCoordinator : FeatureTypeCoordinator
    private val networkCoordinator: NetworkCoordinator
    internal var pointrDebug: PointrDebug

    internal var arController: ARControllerImpl
    internal var analyticsManager: AnalyticsManagerImpl

    /**
     * The order matters: the native object must exist before any handle can be fetched from it,
     * the configuration and app-state managers must exist before the geofence manager, Bluetooth
     * scanner and GPS tracker that take them, and the permission manager must exist before the GPS
     * source and feature availability coordinator that receive it.
     */
    init {
        // Holding the application context rather than the given one keeps a long-lived singleton
        // from retaining an activity.
        this.context = context.applicationContext

        cppPointr = createCppPointrObject0(params)
        internalKeyValueStore = InternalKeyValueStore(getCppInternalDataStorage0(cppPointr))
        // The public and internal stores are one object; the public field only exposes it under
        // the narrower KeyValueStore type.
        keyValueStore = internalKeyValueStore

        configurationManager = ConfigurationManagerImpl(getCppConfigurationManager0(cppPointr))
        appStateManager = AppStateManagerImpl(getAppStateCppManager0(cppPointr), this.context)
        locationSharingManager = LocationSharingManagerImpl(getCppLocationSharingManager0(cppPointr))
        poiManager = PoiManagerImpl(getCppPoiManager0(cppPointr))
        geofenceManager = GeofenceManagerImpl(getCppGeofenceManager0(cppPointr), configurationManager)
        userManager = UserManagerImpl(getCppUserManager0(cppPointr))
        dataManager = DataManagerImpl(getCppDataManager0(cppPointr))
        pathManager  = PathManagerImpl(getCppPathManager0(cppPointr))
        analyticsManager = AnalyticsManagerImpl(getCppAnalyticsManager0(cppPointr))
        positionManager = PositionManagerImpl(getCppPositionManager0(cppPointr))
        siteManager = SiteManagerImpl(getCppSiteManager0(cppPointr))
        obstacleManager = ObstacleManagerImpl(getCppObstacleManager0(cppPointr))
        graphManager = GraphManagerImpl(getCppGraphManager0(cppPointr))
        arController = ARControllerImpl(getCppARController0(cppPointr))
        permissionRegistry = PermissionRegistry(this.context)
        permissionManager = PermissionManagerImpl(this.context, permissionRegistry)
        // Registered in the constructor, so it is in place before start() runs; stop() later calls
        // unregisterListeners on this same manager.
        permissionManager.addListener(PermissionGrantHandler(this))

        featureAvailabilityCoordinator = FeatureAvailabilityCoordinator(getFeatureAvailabilityCoordinator0(cppPointr), this.context, internalKeyValueStore, permissionRegistry, permissionManager)
        featureTypeCoordinator = FeatureTypeCoordinator(getFeatureTypeCoordinator0(cppPointr))

        // The GPS tracker and BLE scanner are not kept as fields; they reach the rest of the code
        // only through the location data supplier, which pointrDebug in turn receives.
        val gpsTracker = GpsTracker(configurationManager, appStateManager, GpsLocationSource(this.context, permissionManager), featureAvailabilityCoordinator)
        val bleScanner = BleScanner(this.context, createBluetoothScanner(), appStateManager, featureAvailabilityCoordinator)
        val locationDataSupplier = LocationDataSupplierImpl(getCppLocationDataSupplier0(cppPointr), this.context,
                configurationManager, configurationManager, appStateManager, gpsTracker, bleScanner)
        val sensorDataSupplier = SensorDataSupplierImpl(getCppSensorDataSupplier0(cppPointr), this.context)
        networkCoordinator = NetworkCoordinator(getCppNetworkCoordinator0(cppPointr), NetworkConnectivityMonitor(this.context))

        pointrDebug = PointrDebug(configurationManager, positionManager, locationDataSupplier, sensorDataSupplier)
    }

    /**
     * Sends the start intent only when every check passes: the persisted service flag is set,
     * location, Bluetooth and notification permissions are granted, and service parameters were
     * given to startAsForegroundService in this process. A failing check returns without logging.
     */
    fun startAsServiceIfEligible() {
        // The flag lives in the internal store and so outlives the process, but
        // pointrServiceParams does not, so in a fresh process the params check below still blocks
        // the service until startAsForegroundService runs again.
        if(internalKeyValueStore!!.getBoolean("POINTR_STARTED_AS_SERVICE") == false) {
            return
        }
        if(!permissionManager!!.hasLocationPermissionAlwaysOrWhileInUse) {
            return
        }
        if(!permissionManager!!.hasBluetoothPermission) {
            return
        }
        if(!permissionManager!!.hasNotificationPermission) {
            return
        }
        if(pointrServiceParams == null) {
            return
        }

        val serviceIntent = Intent(context, PointrService::class.java)
        serviceIntent.action = "ACTION_POINTR_SERVICE_START"
        serviceIntent.putExtra("POINTR_SERVICE_PARAMS", pointrServiceParams)
        // compareAndSet lets only the first of repeated start() calls send the intent; the flag is
        // cleared only in stopForegroundService.
        if (serviceStarted.compareAndSet(false, true)) {
            Plog.v("Starting pointr as a service")
            // From API 26 a service started from the background must be started with
            // startForegroundService and must then call startForeground soon; older versions use
            // startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent)
            } else {
                context.startService(serviceIntent)
            }
        }
    }

    /**
     * Called once, from the constructor, so the scanner keeps the scan periods and background flag
     * chosen by the app state at that moment.
     */
    private fun createBluetoothScanner(): BeaconScanner {
        val geofenceManagerConfiguration = configurationManager.getGlobalConfiguration().getGeofenceManagerConfiguration()
        // The background app state selects the background scan periods and flag. Any other state
        // uses the foreground periods.
        var isBackground = appStateManager.appState == PointrAppState.BACKGROUND
        var bluetoothHelper = BluetoothHelper(context)
        return if(isBackground) {
            BeaconScanner(context, geofenceManagerConfiguration.getScanPeriodBackground(),
                geofenceManagerConfiguration.getBetweenScanPeriodBackground(), true, bluetoothHelper, configurationManager)
        } else
            BeaconScanner(context, geofenceManagerConfiguration.getScanPeriodForeground(),
                geofenceManagerConfiguration.getBetweenScanPeriodForeground(), false, bluetoothHelper, configurationManager)
    }

    /**
     * Each listener gets its own task on the cached pool, so callbacks can run concurrently and in
     * any order; each task carries the state that was current when it was notified.
     */
    private fun notifyListeners() {
        val notified = state
        advertise { listener -> executor.execute { listener.onStateUpdated(notified) } }
    }

    @Throws(ClassNotFoundException::class, IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    private fun setState(code: Int) {
        val newState = State.valueOf(code)
        if (state != newState) {
            state = newState
            notifyListeners()
            if(internalKeyValueStore != null) {
                internalKeyValueStore.putLong("POINTR_STATE", state!!.`val`.toLong())
            }
            if(state == State.RUNNING) {
                featureAvailabilityCoordinator!!.start()
            }
            else if(state == State.OFF) {
                featureAvailabilityCoordinator!!.stop()
            }
        }
    }

    /**
     * Like each manager getter below, this logs a warning and returns null only when state is OFF.
     * The manager itself exists from construction onward, so the check concerns the lifecycle, not
     * whether the object exists.
     */
    fun getAnalyticsManager(): AnalyticsManager? {
        if (state == State.OFF) {
            Plog.w("Cannot access AnalyticsManager - Pointr is not started.")
            return null
        }
        return analyticsManager
    }

    @Synchronized
    fun getArController(): ARController? {
        if (state == State.OFF) {
            Plog.w("Cannot access ARController - Pointr is not started.")
            return null
        }
        return arController
    }

    /**
     * @return [ConfigurationManager] if [Pointr] instance is running, otherwise return *null*
     */
    fun getConfigurationManager(): ConfigurationManager? {
        if (state == State.OFF) {
            Plog.w("Cannot access ConfigurationManager - Pointr is not started.")
            return null
        }
        return configurationManager
    }

    fun getDataManager(): DataManager? {
        if (state == State.OFF) {
            Plog.w("Cannot access Data Manager - Pointr is not started.")
            return null
        }
        return dataManager
    }

    fun getFeatureTypeCoordinator() : FeatureTypeCoordinator? {
        if (state == State.OFF) {
            Plog.w("Cannot access FeatureTypeCoordinator - Pointr is not started.")
            return null
        }
        return featureTypeCoordinator
    }

    /**
     * @return [GeofenceManager] if [Pointr] instance is running, otherwise return *null*
     */
    fun getGeofenceManager(): GeofenceManager? {
        if (state == State.OFF) {
            Plog.w("Cannot access Geofence Manager - Pointr is not started.")
            return null
        }
        return geofenceManager
    }

    fun getGraphManager(): GraphManager? {
        if (state == State.OFF) {
            Plog.w("Cannot access GraphManager - Pointr is not started.")
            return null
        }
        return graphManager
    }

    fun getLocationSharingManager(): LocationSharingManager? {
        if (state == State.OFF) {
            Plog.w("Cannot access Location Sharing Manager - Pointr is not started.")
            return null
        }
        return locationSharingManager
    }

    fun getObstacleManager(): ObstacleManager? {
        if (state == State.OFF) {
            Plog.w("Cannot access ObstacleManager - Pointr is not started.")
            return null
        }
        return obstacleManager
    }

    fun getPathManager(): PathManager? {
        if (state == State.OFF) {
            Plog.w("Cannot access Path Manager - Pointr is not started.")
            return null
        }
        return pathManager
    }

    fun getPermissionManager(): PermissionManager? {
        if (state == State.OFF) {
            Plog.w("Cannot access PermissionManager - Pointr is not started.")
            return null
        }
        return permissionManager
    }

    fun getPoiManager(): PoiManager? {
        if (state == State.OFF) {
            Plog.w("Cannot access Poi Manager - Pointr is not started.")
            return null
        }
        return poiManager
    }

    @Synchronized
    fun getPointrDebug(): PointrDebug? {
        if (state == State.OFF) {
            Plog.w("Cannot access PointrDebug - Pointr is not started.")
            return null
        }
        return pointrDebug
    }

    @Synchronized
    fun getPositionManager(): PositionManager? {
        if (state == State.OFF) {
            Plog.w("Cannot access Position Manager - Pointr is not started.")
            return null
        }
        return positionManager
    }

    @Synchronized
    fun getSiteManager(): SiteManager? {
        if (state == State.OFF) {
            Plog.w("Cannot access Site site Manager - Pointr is not started.")
            return null
        }
        return siteManager
    }

    /**
     * Unlike the manager getters, this is never gated. It returns OFF before any state change, and
     * null only if setState was given a code with no matching State.
     */
    fun getState(): State? {
        return state
    }

    fun getUserManager(): UserManager? {
        if (state == State.OFF) {
            Plog.w("Cannot access User Manager - Pointr is not started.")
            return null
        }
        return userManager
    }

    fun startRecorder() {
        Plog.v("Will not start recorder. It is not enabled with this SDK")
    }

    fun stopRecorder() {
        Plog.v("Will not stop recorder. It is not enabled with this SDK")
    }

    /**
     * Starts the network coordinator before the native core. If ProxyHelper finds a proxy, its
     * address is passed to the native layer; otherwise that is only logged. This method does not
     * change state itself.
     */
    @Synchronized
    fun start(){
        Plog.v("Starting Pointr")
        networkCoordinator!!.start()
        startCppPointr0(cppPointr)

        val proxyAddress = ProxyHelper.getProxyAddress(context)
        if (proxyAddress != null) {
            setNetworkProxy0(cppPointr, proxyAddress)
        } else {
            Plog.v("Proxy url is not available. Can't set the proxy")
        }

        // Runs last, so the service is only considered once the core has been started, and only
        // when the persisted flag and service parameters allow it.
        startAsServiceIfEligible()
    }

    /**
     * Runs roughly in the reverse order of start(): permission listeners and the registry stop
     * first, then the service and wake lock, then the native core, and the network coordinator
     * last.
     */
    @Synchronized
    fun stop(){
        Plog.v("Stopping Pointr")
        permissionManager!!.unregisterListeners()

        permissionRegistry.stop()
        // This also clears the persisted service flag, so a later start() will not relaunch the
        // service unless startAsForegroundService is called again.
        stopForegroundService()
        stopCppPointr0(cppPointr)
        networkCoordinator!!.stop()
    }

    /**
     * The params and persisted flag are set before start() because start() ends in
     * startAsServiceIfEligible, which checks both. The keep-CPU choice is saved after start(), and
     * a wake lock is acquired only if none is already held, so repeated calls do not stack locks.
     */
    @Synchronized
    fun startAsForegroundService(params: PointrServiceParams, keepCpuOn: Boolean){
        pointrServiceParams = params
        internalKeyValueStore!!.putBoolean("POINTR_STARTED_AS_SERVICE", true)
        start()
        internalKeyValueStore.putBoolean("POINTR_KEEP_CPU_ON", keepCpuOn)
        if (keepCpuOn) {
            if (wakeLock != null && wakeLock!!.isHeld) {
                Plog.v("Wakelock is previously acquired and not released. Won't acquire again")
            } else {
                Plog.v("Acquiring CPU wakelock to keep CPU on")
                val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
                // A partial wake lock keeps the CPU running while the screen may be off. It is
                // acquired without a timeout, so it stays held until stopForegroundService
                // releases it.
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Pointr::PointrServiceWakelock")
                wakeLock!!.acquire()
            }
        } else {
            Plog.v("Not acquiring a CPU wakelock for Pointr services")
        }
    }

    @Synchronized
    fun stopForegroundService(){
        // The stop intent is sent only if a start intent was sent earlier; resetting the flag lets
        // a later start send one again.
        if (serviceStarted.compareAndSet(true, false)) {
            val serviceIntent = Intent(context, PointrService::class.java)
            serviceIntent.action = "ACTION_POINTR_SERVICE_STOP"
            context.startService(serviceIntent)
        }
        // Cleared even when no service was running, so a stopped instance never relaunches the
        // service on its own.
        internalKeyValueStore!!.putBoolean("POINTR_STARTED_AS_SERVICE", false)
        if (wakeLock != null && wakeLock!!.isHeld) {
            wakeLock!!.release()
        } else {
            Plog.v("Wakelock is not previously acquired. Won't release wakelock")
        }
    }

    /**
     * Converts both sets to int arrays for the native call, in the sets' iteration order. Data
     * types travel as enum ordinals, so reordering DataType constants changes what the native side
     * receives. Example: sites {3, 8} and two types with ordinals 0 and 2 become [3, 8] and [0,
     * 2]. The boolean returned is waitUntil0's result.
     */
    fun waitUntil(siteIdsToMonitor: Set<Int>, dataTypesToMonitor: Set<DataType>, timeoutSeconds: Double): Boolean {
        val dataTypesToMonitorJava = IntArray(dataTypesToMonitor.size)
        var index = 0
        for (dataType in dataTypesToMonitor) {
            dataTypesToMonitorJava[index] = dataType.ordinal
            index++
        }

        val siteIdsJava = IntArray(siteIdsToMonitor.size)
        index = 0
        for (siteId in siteIdsToMonitor) {
            siteIdsJava[index] = siteId
            index++
        }
        return waitUntil0(cppPointr, siteIdsJava, dataTypesToMonitorJava, timeoutSeconds)
    }

    /**
     * Implemented in the native library loaded by the companion. Apart from the create function,
     * each takes the shared pointer made by createCppPointrObject0, and the getters each return a
     * handle for one subsystem.
     */
    private external fun createCppPointrObject0(pointrParams: PointrParams): CppSharedPtr
    private external fun getCppLocationDataSupplier0(pointr: CppSharedPtr): CppSharedPtr
    private external fun getCppSensorDataSupplier0(pointr: CppSharedPtr): CppSharedPtr
    private external fun getCppInternalDataStorage0(pointr: CppSharedPtr): CppSharedPtr
    private external fun getCppLocationSharingManager0(pointr: CppSharedPtr): CppSharedPtr
    private external fun getCppPoiManager0(pointr: CppSharedPtr): CppSharedPtr
    private external fun getCppGeofenceManager0(pointr: CppSharedPtr): CppSharedPtr
    private external fun getCppUserManager0(pointr: CppSharedPtr): CppSharedPtr
    private external fun getCppDataManager0(pointr: CppSharedPtr): CppSharedPtr
    private external fun getCppObstacleManager0(pointr: CppSharedPtr): CppSharedPtr
    private external fun getCppPathManager0(pointr: CppSharedPtr): CppSharedPtr
    private external fun getCppAnalyticsManager0(pointr: CppSharedPtr): CppSharedPtr
    private external fun getCppGraphManager0(pointr: CppSharedPtr): CppSharedPtr
    private external fun startCppPointr0(pointr: CppSharedPtr): Unit
    private external fun stopCppPointr0(pointr: CppSharedPtr): Unit
    private external fun getCppNetworkCoordinator0(pointr: CppSharedPtr): CppSharedPtr
    private external fun getAppStateCppManager0(pointr: CppSharedPtr): CppSharedPtr
    private external fun getCppPositionManager0(pointr: CppSharedPtr): CppSharedPtr
    private external fun getCppSiteManager0(pointr: CppSharedPtr): CppSharedPtr
    private external fun getCppConfigurationManager0(pointr: CppSharedPtr): CppSharedPtr
    private external fun getFeatureTypeCoordinator0(pointr: CppSharedPtr): CppSharedPtr
    private external fun getCppARController0(pointr: CppSharedPtr): CppSharedPtr
    private external fun getFeatureAvailabilityCoordinator0(pointr: CppSharedPtr): CppSharedPtr
    private external fun waitUntil0(pointr: CppSharedPtr, siteIdsToMonitor: IntArray, dataTypesToMonitor: IntArray, timeoutSeconds: Double): Boolean
    private external fun setNetworkProxy0(pointr: CppSharedPtr, proxy: String)

    companion object {
        // Null until with() first builds an instance; getPointr returns it as it is.
        private var instance: Pointr? = null

        init {
            // Runs while Pointr's class is initialised, before any instance exists, so the native
            // functions are linked before the constructor calls them.
            System.loadLibrary("multiplatform")
        }

        @JvmStatic
        fun getPointr(): Pointr? {
            return instance
        }

        @JvmStatic
        fun with(context: Context, ptrParams: PTRParams): Pointr? {
            Plog.v("Updating log level to = [" + ptrParams.logLevel + "]")
            Plog.setLogLevel(ptrParams.logLevel)
            val sharedPref = context.getSharedPreferences("PTRParams_prefs", Context.MODE_PRIVATE)
            // On the first call the saved values are null, but instance is null too, so a new
            // instance is built anyway.
            val ptrParamsAreSame =
                    ptrParams.clientIdentifier == sharedPref.getString("clientID", null) &&
                    ptrParams.licenseKey == sharedPref.getString("licenseKey", null) &&
                    (ptrParams.baseUrl == sharedPref.getString("baseUrl", null)) &&
                    (ptrParams.token == sharedPref.getString("token", null))
            if (null != instance && ptrParamsAreSame) {
                Plog.w("A pointr instance with the same PTRParams is already present. Invoking Pointr.with(...) won't have any effect")
                return instance
            } else if (null != instance) {
                instance!!.stop()
            }

            // Update the data in shared preferences so we know the current state the next time this is called.
            val editor = sharedPref.edit()
            editor.putString("baseUrl", ptrParams.baseUrl)
            editor.putString("clientID", ptrParams.clientIdentifier)
            editor.putString("licenseKey", ptrParams.licenseKey)
            editor.putString("token", ptrParams.token)
            editor.apply()

            val fileDir = context.filesDir.absolutePath
            // The content file name depends on the environment: DEV, INTERNAL, QA and PREPROD get
            // suffixed names, and any other environment gets the plain name. A caller-provided
            // stream is copied under that name; otherwise the asset of that name is copied.
            if(ptrParams.contentInputStream != null) {
                when (ptrParams.environment) {
                    PointrEnvironment.DEV -> FileUtils.copyAssetFile(ptrParams.contentInputStream!!, context, "PointrContent-dev.zip")
                    PointrEnvironment.INTERNAL -> FileUtils.copyAssetFile(ptrParams.contentInputStream!!, context, "PointrContent-int.zip")
                    PointrEnvironment.QA -> FileUtils.copyAssetFile(ptrParams.contentInputStream!!, context, "PointrContent-qa.zip")
                    PointrEnvironment.PREPROD -> FileUtils.copyAssetFile(ptrParams.contentInputStream!!, context, "PointrContent-pre.zip")
                    else -> FileUtils.copyAssetFile(ptrParams.contentInputStream!!, context, "PointrContent.zip")
                }
            }
            else {
                when (ptrParams.environment) {
                    PointrEnvironment.DEV -> FileUtils.copyAssetFile(context, "PointrContent-dev.zip")
                    PointrEnvironment.INTERNAL -> FileUtils.copyAssetFile(context, "PointrContent-int.zip")
                    PointrEnvironment.QA -> FileUtils.copyAssetFile(context, "PointrContent-qa.zip")
                    PointrEnvironment.PREPROD -> FileUtils.copyAssetFile(context, "PointrContent-pre.zip")
                    else -> FileUtils.copyAssetFile(context, "PointrContent.zip")
                }
            }
            // The certificate follows the same rule: a caller-provided stream wins, otherwise the
            // bundled asset is copied. certDirPath below is the files directory plus this name.
            if(ptrParams.certificateInputStream != null){
                FileUtils.copyAssetFile(ptrParams.certificateInputStream!!, context, "cacert.pem")
            }else{
                FileUtils.copyAssetFile(context, "cacert.pem")
            }

            val pointrVersion = if (TextUtils.isEmpty("8.12.1")) "(Unknown)" else "8.12.1"
            val certDirPath = fileDir + "/cacert.pem"
            val sdkOSVersion = Build.VERSION.SDK_INT.toString()
            val deviceMake = Build.MANUFACTURER
            val deviceModel = Build.MODEL
            // The map holds one entry only, for the selected environment; LicenseKeyMap converts
            // it into the form PointrParams takes.
            val LICENSE_KEY_MAP = EnumMap<PointrEnvironment, String>(PointrEnvironment::class.java)
            LICENSE_KEY_MAP[ptrParams.environment] = ptrParams.licenseKey
            val licenseKeyMap = LicenseKeyMap(LICENSE_KEY_MAP).licenseKeyMap

            // Populate Pointr Params
            val pointrParams = PointrParams(certDirPath, ptrParams.environment, fileDir, pointrVersion, deviceModel, "Android",
                sdkOSVersion, deviceMake,
                DeviceUtils.getDeviceId(context), DeviceUtils.getCountryCode(context)!!, licenseKeyMap, ptrParams.baseUrl,
                ptrParams.clientIdentifier, getSystemLanguageCode(context), ptrParams.token, context.applicationContext.javaClass.`package`.name)

            val pointr =  Pointr(context, pointrParams)
            // with() never calls start(), so the stored instance keeps its initial OFF state until
            // its state is changed.
            instance = pointr
            return pointr
        }

        @JvmStatic
        fun getSystemLanguageCode(context: Context): String {
            return getSystemLocale(context).toString()
        }

        @JvmStatic
        fun getSystemLocale(context: Context): Locale {
            val appConfig = context.resources.configuration
            // Index 0 is the top-priority locale in the configuration's list.
            return appConfig.locales[0]
        }
    }
}
