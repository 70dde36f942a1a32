/*
 * Robolectric tests that drive the SDK's Pointr object the way a host app would: the foreground
 * PointrService with its restart and boot paths, GPS and geofence broadcasts, connectivity and
 * proxy, permission listeners, BLE scanning, and the host moving between foreground and
 * background. Private fields and methods are reached through ReflectionHelpers. Main-thread work
 * runs only when a test idles the main looper, so timing checks step the clock with idleFor. Work
 * done on other threads is awaited with blocking queues, a latch or short polling loops. Pointr,
 * context, open and startRunning come from CoreTest.
 */
package com.brabevel

import android.Manifest.permission.*
import android.app.Activity
import android.app.AlarmManager
import android.app.Notification
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Intent
import android.location.Location
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.NetworkCapabilities
import android.net.ProxyInfo
import android.os.Looper
import android.os.ParcelUuid
import androidx.lifecycle.Lifecycle
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import com.brabevel.core.CoreTest
import com.brabevel.core.bluetooth.wrapper.BleScannerWrapper
import com.brabevel.core.configuration.MutableConfiguration
import com.brabevel.core.management.AppStateManager
import com.brabevel.core.management.BluetoothPermissionState
import com.brabevel.core.management.LocationPermissionState
import com.brabevel.core.management.PermissionManager
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.PositionManager
import com.brabevel.core.management.interfaces.PointrListener
import com.brabevel.core.management.models.Level
import com.brabevel.core.positioning.internal.gps.PTRGpsLocationProviderClient
import com.brabevel.core.positioning.model.CalculatedLocation
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.core.receiver.GpsBroadcastReceiver
import com.brabevel.core.receiver.GpsGeofenceBroadcastReceiver
import com.brabevel.core.receiver.PointrServiceRestartReceiver
import com.brabevel.core.receiver.StartupBroadcastReceiver
import com.brabevel.core.service.PointrService
import com.brabevel.core.service.PointrServiceParams
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.PermissionRegistry
import com.brabevel.example.ExampleActivity
import com.google.android.gms.common.internal.safeparcel.SafeParcelable
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.LocationResult
import org.junit.Assert.*
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.util.concurrent.TimeUnit.SECONDS

/** The SDK's host-side jobs (service, receivers, BLE, GPS, connectivity, permissions) as a host app meets them. */
@RunWith(RobolectricTestRunner::class)
class HostJobsTest : CoreTest() {
    /**
     * title() reads "Indoor maps" back both from a freshly started service and from one recreated
     * from saved params.
     */
    private val params = PointrServiceParams("Indoor maps", "Finding your way", android.R.drawable.ic_dialog_map, Activity::class.java)
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())
    /**
     * PointrService broadcasts this action when it is destroyed without an intentional stop, and
     * PointrServiceRestartReceiver answers it.
     */
    private val restartAction = "com.brabevel.core.receiver.RESTART_ACTION"

    /**
     * ShadowPowerManager keeps wake locks statically, so clearing them makes getLatestWakeLock
     * refer only to this test's lock.
     */
    @Before fun clearWakeLocks() = ShadowPowerManager.clearWakeLocks()

    private val looper get() = shadowOf(Looper.getMainLooper())
    private lateinit var host: ActivityController<ExampleActivity>

    /** The example host, resumed; its Pointr is the one under test. Robolectric creates no manifest providers: the test
     *  creates androidx.startup's as a process start would (its initializers run once a process, so afresh for this app). */
    private fun exampleHost() {
        ReflectionHelpers.setStaticField(AppInitializer::class.java, "sInstance", null)
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        host = Robolectric.buildActivity(ExampleActivity::class.java).setup()
        // The activity creates its own Pointr during setup, and idling runs whatever setup posted
        // before the test uses it.
        pointr = host.get().pointr!!; looper.idle()
    }

    /** The host leaves the screen; the process lifecycle tells it 700 ms later. */
    private fun toBackground() { host.pause().stop(); looper.idleFor(Duration.ofMillis(700)) }

    /** ProcessLifecycleOwner outlives the test: a host still on the screen leaves it. */
    @After fun hostLeaves() { if (::host.isInitialized && host.get().lifecycle.currentState == Lifecycle.State.RESUMED) toBackground() }

    /** Location services and Bluetooth report on. */
    private fun servicesOn() = ReflectionHelpers.getField<Any>(pointr, "featureAvailabilityCoordinator").let {
        // The coordinator's private callbacks are called directly: a provider list holding "gps"
        // and STATE_ON mark location and Bluetooth as on.
        ReflectionHelpers.callInstanceMethod<Any>(it, "onAvailableProvidersChanged", from(List::class.java, listOf("gps")))
        ReflectionHelpers.callInstanceMethod<Any>(it, "onBluetoothStateChanged", from(Int::class.javaPrimitiveType, BluetoothAdapter.STATE_ON))
    }

    /**
     * Grants every runtime permission the tests touch at once, including background location,
     * notifications and two foreground-service types.
     */
    private fun grantAll() = app.grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, ACCESS_BACKGROUND_LOCATION,
        BLUETOOTH_CONNECT, BLUETOOTH_SCAN, POST_NOTIFICATIONS, FOREGROUND_SERVICE_LOCATION, FOREGROUND_SERVICE_CONNECTED_DEVICE)

    /**
     * Reads the title of the last notification passed to startForeground, which shows the params'
     * first string.
     */
    private fun title(service: Service) = shadowOf(service).lastForegroundNotification.extras.getString(Notification.EXTRA_TITLE)

    @Test
    fun stateListenersGetEachStateThatWasNotified() {
        open()
        val gate = CountDownLatch(1) // the listener tasks run only after start() returned, as on a busy pool
        // A single thread runs listener tasks in submission order, and the first task parks that
        // thread on the gate.
        val executor = Executors.newSingleThreadExecutor().apply { execute { gate.await() } }
        // Pointr's listener notifications now queue behind the blocked task.
        ReflectionHelpers.setField(pointr, "executor", executor)
        // Synchronized because the listener appends on the executor thread.
        val seen = java.util.Collections.synchronizedList(mutableListOf<Pointr.State?>())
        pointr.addListener(object : PointrListener { override fun onStateUpdated(state: Pointr.State?) { seen += state } })
        pointr.start()
        // Releasing the gate, shutting down and waiting up to 2 s lets every queued notification
        // run. All three states must then arrive in order, even though start() returned before any
        // was delivered.
        gate.countDown(); executor.shutdown(); executor.awaitTermination(2, SECONDS)
        assertEquals(listOf(Pointr.State.CONFIGURING, Pointr.State.VALIDATING, Pointr.State.FAILED_VALIDATION), seen)
    }

    @Test
    fun foregroundServiceStartsOnFirstCallAndStopsIntentionally() {
        grantAll(); open()
        // Starting the service sends ACTION_POINTR_SERVICE_START and takes a wake lock.
        // Robolectric only records the intent, so the test builds the service from it.
        pointr.startAsForegroundService(params, true)
        val start = app.nextStartedService
        assertEquals("ACTION_POINTR_SERVICE_START", start.action)
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld)

        // Delivering the start intent shows the notification and schedules a single alarm,
        // carrying the wakeup extra, aimed at StartupBroadcastReceiver.
        val controller = Robolectric.buildService(PointrService::class.java, start).create().startCommand(0, 1)
        val service = controller.get()
        assertEquals("Indoor maps", title(service))
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        val wakeup = shadowOf(alarms.scheduledAlarms.single().operation).savedIntent
        assertTrue(wakeup.getBooleanExtra("wakeup", false))
        assertEquals(StartupBroadcastReceiver::class.java.name, wakeup.component!!.className)

        // An intentional stop releases the wake lock and sends the stop action, and the service
        // answers that action by stopping itself.
        pointr.stopForegroundService()
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
        val stop = app.nextStartedService
        assertEquals("ACTION_POINTR_SERVICE_STOP", stop.action)
        controller.withIntent(stop).startCommand(0, 2)
        assertTrue(shadowOf(service).isStoppedBySelf)
        // Destroying after an intentional stop cancels the alarm, removes the saved params from
        // the PointrSDK preferences and sends no restart broadcast, unlike the next test.
        controller.destroy()
        assertTrue(alarms.scheduledAlarms.isEmpty())
        assertNull(context.getSharedPreferences("PointrSDK", 0).getString("POINTR_SERVICE_PARAMS", null))
        assertTrue(app.broadcastIntents.none { it.action == restartAction })
    }

    @Test
    fun killedServiceIsRestartedFromItsSavedParams() {
        grantAll(); open()
        // The service is created with params in an extra but no action, then destroyed without a
        // stop, so it asks to be restarted.
        val first = Robolectric.buildService(PointrService::class.java, Intent().putExtra("POINTR_SERVICE_PARAMS", params)).create().startCommand(0, 1)
        first.destroy()
        val restart = app.broadcastIntents.single { it.action == restartAction }
        // The receiver turns the restart broadcast into a new start and sets
        // POINTR_STARTED_AS_SERVICE.
        PointrServiceRestartReceiver().onReceive(context, restart)
        assertEquals("ACTION_POINTR_SERVICE_START", app.nextStartedService.action)
        assertTrue(pointr.keyValueStore.getBoolean("POINTR_STARTED_AS_SERVICE"))
        // the system re-creates the sticky service without an intent
        val again = Robolectric.buildService(PointrService::class.java).create().get()
        // With a null intent the service rebuilds itself from saved params: it returns
        // START_STICKY and its notification still carries the params' title.
        assertEquals(Service.START_STICKY, again.onStartCommand(null, 0, 2))
        assertEquals("Indoor maps", title(again))
    }

    @Test
    fun serviceWithoutPermissionsStopsItselfUntilTheyAreGranted() {
        open()
        // Without granted permissions no start intent is sent at all.
        pointr.startAsForegroundService(params, false)
        assertNull(app.nextStartedService)
        val service = Robolectric.buildService(PointrService::class.java).create().get()
        // Even when started directly, a service lacking permissions returns START_NOT_STICKY. It
        // still posts its foreground notification and then stops itself.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(Intent().putExtra("POINTR_SERVICE_PARAMS", params), 0, 1))
        assertNotNull(shadowOf(service).lastForegroundNotification)
        assertTrue(shadowOf(service).isStoppedBySelf)
        grantAll() // the grants reach Pointr through the permission watcher, which now starts the service
        // Polls every 50 ms for up to 3 s, because the start comes from another thread;
        // nextStartedService removes each intent it returns.
        val deadline = System.currentTimeMillis() + 3000
        var start: Intent? = null
        while (start == null && System.currentTimeMillis() < deadline) { Thread.sleep(50); start = app.nextStartedService }
        assertEquals("ACTION_POINTR_SERVICE_START", start?.action)
    }

    @Test
    fun bootBroadcastBringsBackTheServiceStartedBefore() {
        grantAll(); open()
        // This sets up what an earlier service run leaves behind: the started-as-service flag and
        // the serialized params in the PointrSDK preferences.
        pointr.keyValueStore.putBoolean("POINTR_STARTED_AS_SERVICE", true)
        context.getSharedPreferences("PointrSDK", 0).edit().putString("POINTR_SERVICE_PARAMS", params.serialize()).commit()
        StartupBroadcastReceiver().onReceive(context, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertEquals("ACTION_POINTR_SERVICE_START", app.nextStartedService.action)
        // The boot path also brings the SDK up, and here it ends in FAILED_VALIDATION, as in the
        // listener test.
        assertEquals(Pointr.State.FAILED_VALIDATION, pointr.getState())
    }

    @Test
    fun gpsBroadcastsReachLocationSourceListenersOnlyWithPermission() {
        open(); pointr.start()
        val got = LinkedBlockingQueue<Location>()
        // A fresh location source on Pointr's permission manager, whose listeners are fed by
        // GpsBroadcastReceiver.
        val source = GpsLocationSource(context, pointr.getPermissionManager()!!)
        source.addListener(object : PTRGpsLocationProviderClient.Listener { override fun onGpsLocationReceived(location: Location) { got += location } })
        val fixes = listOf(Location("fused").apply { latitude = 51.5; longitude = -0.1 }, Location("fused").apply { latitude = 51.6; longitude = -0.2 })
        // The intent holds a LocationResult with two fixes, under the extra key that Play services
        // uses for location results.
        val update = Intent(GpsBroadcastReceiver.ACTION_PROCESS_UPDATES).putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT", LocationResult.create(fixes))
        // Without location permission startLocationUpdates does not register, so the broadcast
        // reaches no listener and the 300 ms poll returns null.
        source.startLocationUpdates(LocationRequestParams(1, 1f, 0.5f))
        GpsBroadcastReceiver().onReceive(context, update)
        assertNull(got.poll(300, MILLISECONDS))

        app.grantPermissions(ACCESS_FINE_LOCATION)
        // Only after the grant does a second startLocationUpdates register; both fixes then arrive
        // in order, 51.5 and then 51.6.
        source.startLocationUpdates(LocationRequestParams(1, 1f, 0.5f))
        GpsBroadcastReceiver().onReceive(context, update)
        assertEquals(listOf(51.5, 51.6), listOf(got.poll(2, SECONDS)!!.latitude, got.poll(2, SECONDS)!!.latitude))
        source.stopLocationUpdates()
    }

    @Test
    fun googleGeofenceEnterIsPassedOnAndDwellIsNot() {
        open(); pointr.start()
        val got = LinkedBlockingQueue<Pair<List<String>, Int>>()
        val listener = GpsGeofenceBroadcastReceiver.Listener { ids, type -> got += ids to type }
        // The listener list is static, so this listener is removed at the end to keep it out of
        // later tests.
        GpsGeofenceBroadcastReceiver.addStaticListener(listener)
        val fence = Geofence.Builder().setRequestId("7").setCircularRegion(51.5, -0.1, 20f)
            .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build()
        // Builds a geofence event intent: the transition code plus the fences serialized as
        // safe-parcel bytes in a list.
        fun event(transition: Int) = Intent().putExtra("com.google.android.location.intent.extra.transition", transition)
            .putExtra("com.google.android.location.intent.extra.geofence_list", arrayListOf(SafeParcelableSerializer.serializeToBytes(fence as SafeParcelable)))
        // A dwell transition is dropped, so nothing arrives within 300 ms. An enter transition
        // passes on the fence id "7" together with the transition.
        GpsGeofenceBroadcastReceiver().onReceive(context, event(Geofence.GEOFENCE_TRANSITION_DWELL))
        assertNull(got.poll(300, MILLISECONDS))
        GpsGeofenceBroadcastReceiver().onReceive(context, event(Geofence.GEOFENCE_TRANSITION_ENTER))
        assertEquals(listOf("7") to Geofence.GEOFENCE_TRANSITION_ENTER, got.poll(2, SECONDS))
        GpsGeofenceBroadcastReceiver.removeStaticListener(listener)
    }

    @Test
    fun connectivityAndProxyReachTheCore() {
        val shadowCoordinator = Class.forName("multiplatform.CoreShadows\$ShadowNetworkCoordinator")
        // Forcing the shadow's static flag false first means a later true shows that this start
        // ran the core's network check.
        ReflectionHelpers.setStaticField(shadowCoordinator, "hasInternet", false)
        val cm = context.getSystemService(ConnectivityManager::class.java)!!
        val network = cm.activeNetwork!!
        shadowOf(cm).setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
        // The active network gets Wi-Fi capabilities and a direct HTTP proxy, which ProxyHelper
        // reports as host:port.
        shadowOf(cm).setLinkProperties(network, LinkProperties().apply { httpProxy = ProxyInfo.buildDirectProxy("proxy.local", 8080) })
        open(); pointr.start()
        assertTrue(ReflectionHelpers.getStaticField<Boolean>(shadowCoordinator, "hasInternet"))
        assertEquals("proxy.local:8080", ProxyHelper.getProxyAddress(context))
        // The registered callbacks are copied before onLost is called on each, and losing the
        // network sets the flag back to false.
        shadowOf(cm).networkCallbacks.toList().forEach { it.onLost(network) }
        assertFalse(ReflectionHelpers.getStaticField<Boolean>(shadowCoordinator, "hasInternet"))
        // Stopping Pointr unregisters every network callback it added.
        pointr.stop()
        assertTrue(shadowOf(cm).networkCallbacks.isEmpty())
    }

    @Test
    fun grantedPermissionsReachHostListeners() {
        open(); pointr.start()
        val got = LinkedBlockingQueue<String>()
        pointr.getPermissionManager()!!.addListener(object : PermissionManager.Listener {
            override fun onLocationPermissionGranted(state: LocationPermissionState) { got += "location:$state" }
            override fun onBluetoothPermissionGranted(state: BluetoothPermissionState) { got += "bluetooth:$state" }
        })
        // Fine location without background location is reported as WhileInUse. Each grant reaches
        // the listener from another thread, hence the 3 s polls.
        app.grantPermissions(ACCESS_FINE_LOCATION)
        assertEquals("location:WhileInUse", got.poll(3, SECONDS))
        app.grantPermissions(BLUETOOTH_SCAN)
        assertEquals("bluetooth:Granted", got.poll(3, SECONDS))
        pointr.stop()
    }

    @Test
    fun permissionRegistryWatchesOnlyDeclaredPermissions() {
        val registry = PermissionRegistry(context)
        val got = LinkedBlockingQueue<List<String>>()
        val listener = object : PermissionRegistry.Listener { override fun onPermissionGranted(grantedPermissions: List<String>) { got += grantedPermissions } }
        // Returns false because CAMERA is not yet granted, and starts watching. The undeclared
        // permission is left out, so the later grant reports a list holding only CAMERA.
        assertFalse(registry.checkPermissionsOrStartChecking(listOf(CAMERA, "com.example.permission.UNDECLARED"), listener, 20))
        app.grantPermissions(CAMERA)
        assertEquals(listOf(CAMERA), got.poll(2, SECONDS))
        registry.stop()
    }

    /**
     * The minor argument fills the second-last byte and every other byte is fixed; minor 1 is the
     * beacon that the level check below expects.
     */
    private fun iBeacon(minor: Int): ByteArray = byteArrayOf(0x1a, 0xff.toByte(), 0x4c, 0x00, 0x02, 0x15) +
        "B9407F30F5F8466EAFF925556B57FE6D".chunked(2).map { it.toInt(16).toByte() } + byteArrayOf(0x00, 100, 0x00, minor.toByte(), -59)

    @Test
    fun bleScannerMergesConfigsAndHandsBeaconsToPositioning() {
        // Grants permissions, opens and runs Pointr, and reports location and Bluetooth as on, so
        // the scanner is active.
        grantAll(); open(); startRunning(); servicesOn()
        val levels = LinkedBlockingQueue<Int>()
        pointr.getPositionManager()!!.addListener(object : PositionManager.Listener {
            override fun onPositionManagerCalculatedLocation(calculatedLocation: CalculatedLocation) {}
            override fun onPositionManagerDetectedPositionLevelChange(detectedLevel: Level) { levels += detectedLevel.index }
            override fun onPositionManagerPositionIsFading() {}
            override fun onPositionManagerPositionIsLost() {}
            override fun onPositionManagerPositioningServiceStateChangedTo(newState: PositioningTypes.PositioningServiceState) {}
        })
        // The scanner is read from a private field of the location data supplier, reached through
        // Pointr's debug object.
        val scanner = ReflectionHelpers.getField<Any>(pointr.getPointrDebug()!!.locationDataSupplierImpl, "bleScanner")
        val mine = LinkedBlockingQueue<ScanResult>(); val cycles = java.util.concurrent.atomic.AtomicInteger()
        val myFilter = ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString("0000FEAA-0000-1000-8000-00805F9B34FB")).build()
        Thread.sleep(200) // the scanner registers its receivers on its own thread
        // Adds a second scan config asking for 5000 ms scans and 200 ms silences with its own
        // filter, as the checks below expect.
        ReflectionHelpers.callInstanceMethod<Any>(scanner, "addListener2", from(BleScanConfig::class.java, BleScanConfig(5000, 200, listOf(myFilter))),
            from(BleScannerWrapper.Listener::class.java, object : BleScannerWrapper.Listener {
                override fun onScanResult(scanResult: ScanResult) { mine += scanResult }
                override fun onCycleEnd() { cycles.incrementAndGet() }
            }))
        looper.idle()
        val le = shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner)
        val scan = le.activeScans.single()
        // A single active scan holding this filter plus at least one other shows the configs were
        // merged instead of run as separate scans.
        assertTrue(scan.scanFilters().contains(myFilter) && scan.scanFilters().size > 1)
        // Stepping 4990 ms and then 20 ms more crosses the 5000 ms mark: no cycle has ended before
        // it and exactly one has ended after it.
        looper.idleFor(Duration.ofMillis(4990)); assertEquals(0, cycles.get())  // the longer scan (5000 ms) wins over the content's 1100 ms
        looper.idleFor(Duration.ofMillis(20)); assertEquals(1, cycles.get())
        assertEquals(1, le.activeScans.size)  // and the content's 0 ms silence over 200 ms

        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
        val callback = le.activeScans.single().scanCallback()!!
        // A result fed to the live scan callback reaches the test's listener with RSSI -60 and
        // also reaches positioning, which then reports a level.
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, ScanResult(device, ScanRecord.parseFromBytes(iBeacon(1)), -60, 0L))
        assertEquals(-60, mine.poll(2, SECONDS)!!.rssi)
        assertEquals(0, levels.poll(2, SECONDS))  // beacon 100/1 hangs on level 0
    }

    @Test
    fun hostGoingToBackgroundAndBackReachesAppStateListeners() {
        exampleHost()
        val changes = mutableListOf<String>()
        // The AppStateManager is private to Pointr, so the listener is added through reflection.
        ReflectionHelpers.getField<AppStateManager>(pointr, "appStateManager").addListener(object : AppStateManager.Listener {
            override fun onAppStateManagerChangeState(prevState: Int, currState: Int) { changes += "$prevState>$currState" } })
        // Each change is recorded as prev>curr, so the list shows both the order of the
        // transitions and that no step was skipped.
        toBackground()
        host.start().resume(); looper.idle()
        assertEquals(listOf("2>8", "8>3", "3>7", "7>2"), changes)  // 2 foreground, 8 pausing, 3 background, 7 starting
    }

    @Test
    fun gpsFixInTheForegroundIsTakenWithWhileInUseLocation() {
        app.grantPermissions(ACCESS_FINE_LOCATION)
        exampleHost(); startRunning(); servicesOn()
        // Turns on foreground GPS tracking through the runtime configuration before the fix is
        // broadcast.
        pointr.getConfigurationManager()!!.updateRuntimeConfiguration(MutableConfiguration().apply { getPositionManagerConfiguration().setIsGpsTrackingEnabledInForeground(true) })
        val fix = Location("fused").apply { latitude = 51.51; longitude = -0.12; accuracy = 8f; time = System.currentTimeMillis() }
        GpsBroadcastReceiver().onReceive(context, Intent(GpsBroadcastReceiver.ACTION_PROCESS_UPDATES).putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT", LocationResult.create(listOf(fix))))
        val position = pointr.getPositionManager()!!
        // Waits at most 40 × 50 ms = 2 s. The ?: 0.0 turns a missing location into a failed
        // comparison instead of a null error.
        repeat(40) { if (position.getCurrentCalculatedLocation() == null) Thread.sleep(50) }  // fixes go on from the receiver's threads
        assertEquals(51.51, position.getCurrentCalculatedLocation()?.lat ?: 0.0, 1e-6)
    }

    @Test
    fun gpsWithWhileInUseLocationStopsInTheBackgroundAndComesBack() {
        app.grantPermissions(ACCESS_FINE_LOCATION)
        exampleHost(); startRunning(); servicesOn()
        pointr.getConfigurationManager()!!.updateRuntimeConfiguration(MutableConfiguration().apply { getPositionManagerConfiguration().setIsGpsTrackingEnabledInForeground(true) })
        // GPS counts as requested while GpsBroadcastReceiver's static advertiser still holds
        // listeners.
        val listening = { !ReflectionHelpers.getStaticField<PTRAdvertiserImpl<*>>(GpsBroadcastReceiver::class.java, "advertiserImpl").isListenersEmpty() }
        assertTrue(listening())
        // Only fine location is granted, so leaving the screen must drop the GPS listeners;
        // restart and resume bring them back.
        toBackground()
        assertFalse("GPS still requested in the background without background location", listening())
        host.restart().resume(); looper.idle()
        assertTrue(listening())
    }

    @Test
    fun beaconScanTakesTheBackgroundPeriodsInTheBackground() {
        // The grants include background location, so scanning goes on after the host leaves the
        // screen.
        grantAll()
        exampleHost(); startRunning(); servicesOn()
        toBackground()
        val le = shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner)
        assertEquals(ScanSettings.SCAN_MODE_LOW_POWER, le.activeScans.single().scanSettings()?.scanMode)
        // Times are counted from the end of toBackground. The scan is still active at 9990 ms and
        // gone at 10010 ms, and it stays off at 69980 ms until a new one starts by 70000 ms,
        // matching a 10000 ms scan and a 60000 ms silence.
        looper.idleFor(Duration.ofMillis(9990)); assertEquals(1, le.activeScans.size)  // the content's 10000 ms scan
        looper.idleFor(Duration.ofMillis(20)); assertEquals(0, le.activeScans.size)
        looper.idleFor(Duration.ofMillis(59970)); assertEquals(0, le.activeScans.size)  // then its 60000 ms silence
        looper.idleFor(Duration.ofMillis(20)); assertEquals(1, le.activeScans.size)
    }
}
