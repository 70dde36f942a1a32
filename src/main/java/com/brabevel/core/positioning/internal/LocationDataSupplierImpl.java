/*
 * Bridges Android sensors to a native location data supplier: BLE advertisements, GPS fixes,
 * Bluetooth state changes and Google geofence transitions are each turned into calls on native
 * methods from the "multiplatform" library. The constructor creates the native counterpart and
 * loads beacon UUIDs and scan filters from configuration. start() subscribes to app state,
 * configuration, Bluetooth state and GPS, and stop() detaches them. App state and configuration
 * changes re-derive BLE scan periods and filters for the shared BleScanner. Geofence registration
 * needs location permission, and without it events are parked until LocationPermissionListener
 * re-submits them.
 */
package com.brabevel.core.positioning.internal;

import android.Manifest;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.ParcelUuid;
import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.brabevel.AdvertisementParser;
import com.brabevel.BleScanConfig;
import com.brabevel.BleScanner;
import com.brabevel.GpsTracker;
import com.brabevel.MonotonicClock;
import com.brabevel.core.bluetooth.models.RawBeaconData;
import com.brabevel.core.bluetooth.models.RawBeaconDataBuilder;
import com.brabevel.core.bluetooth.wrapper.BleScannerWrapper;
import com.brabevel.core.configuration.Configuration;
import com.brabevel.core.configuration.GeofenceManagerConfiguration;
import com.brabevel.core.geofence.GeofenceEventType;
import com.brabevel.core.geofence.GeofenceServiceEvent;
import com.brabevel.core.management.AppStateManager;
import com.brabevel.core.management.ConfigurationManager;
import com.brabevel.core.management.PermissionManager;
import com.brabevel.core.management.Pointr;
import com.brabevel.core.management.models.PointrAppState;
import com.brabevel.core.nativecore.wrappers.Plog;
import com.brabevel.core.positioning.internal.interfaces.LocationDataSupplier;
import com.brabevel.core.positioning.model.PositioningTypes.PositioningServiceState;
import com.brabevel.core.receiver.BluetoothStateChangeReceiver;
import com.brabevel.core.receiver.GpsGeofenceBroadcastReceiver;
import com.brabevel.core.receiver.StartupBroadcastReceiver;
import com.brabevel.core.util.CollectionExtKt;
import com.brabevel.core.util.CppSharedPtr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class LocationDataSupplierImpl implements BleScannerWrapper.Listener, LocationDataSupplier, AppStateManager.Listener, BluetoothStateChangeReceiver.Listener, GpsGeofenceBroadcastReceiver.Listener, ConfigurationManager.Listener, com.brabevel.core.positioning.internal.gps.GpsTracker.Listener {

    /**
     * Guards start() and stop() against repeated calls; both methods are synchronized, so the flag
     * only changes under the instance lock.
     */
    private AtomicBoolean isStarted;

    private final Context context;
    /**
     * Every native feed and advertise call in this class targets this pointer, not the object
     * returned by the native constructor call.
     */
    private final CppSharedPtr nativeSupplierPtr;
    /**
     * Holds the native object returned when this instance is handed to native code as its Java
     * notifier.
     */
    private final CppSharedPtr wrapperLocationDataSupplier;

    private final AppStateManager appStateManager;
    /**
     * Source of the beacon UUID list and the listener target for configuration updates; it is a
     * different manager from the one the constructor reads geofence settings from.
     */
    private final ConfigurationManager configurationManager;
    /**
     * Supplies foreground and background scan and between-scan periods; first read from the
     * constructor's updates handler, then replaced from configurationManager on each configuration
     * update.
     */
    private GeofenceManagerConfiguration geofenceConfiguration;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Google Geofence objects built by the last permitted registration; getGeofencingRequest works
     * from a copy of it.
     */
    private final ArrayList<Geofence> geofences = new ArrayList<>();
    /**
     * Rebuilt by updateScanFilters and passed into each BleScanConfig; the field is final, so its
     * contents are swapped under its own lock rather than the list being replaced.
     */
    private final ArrayList<ScanFilter> scanFilters = new ArrayList<>();
    /**
     * Configured UUIDs that a parsed advertisement must equal, after upper-casing the configured
     * value, before it is forwarded.
     */
    private final ArrayList<String> beaconUuids = new ArrayList<>();
    private final BleScanner bleScanner;
    /**
     * Keyed by the same id string used as the Google geofence request id, so transition callbacks
     * can be mapped back to their events.
     */
    private final HashMap<String, GeofenceServiceEvent> geofenceEventsById;
    /**
     * Created lazily and reused, so adding and removing geofences refer to the same PendingIntent.
     */
    private PendingIntent geofencePendingIntent;
    /**
     * This {@link ArrayList} is used when we are not sure if we have geofence permissions when
     * requesting to register geofence events to Google. This array is populated using the geofence events
     * we couldn't register to to Google geofence API. When we get the permission we will use this array to register to the event.
     */
    final ArrayList<GeofenceServiceEvent> pendingGeofenceEvents = new ArrayList<>();
    /**
     * Last app state from AppStateManager; only PointrAppState.BACKGROUND selects the background
     * scan periods.
     */
    private int appState;
    private final GpsTracker positioningService;
    private final GeofencingClient geofencingClient;

    /**
     * Attached only while geofence events are parked for lack of permission.
     */
    private final PermissionManager.Listener permissionListener = new LocationPermissionListener(this);

    static {
        // Runs at class initialisation, so the native methods below are bound before any
        // constructor calls them.
        System.loadLibrary("multiplatform");
    }

    /**
     * No listeners are attached here; that waits for start(). Geofence settings come from
     * configurationManagerUpdatesHandler, while the UUID list comes from sdkConfigManager.
     */
    public LocationDataSupplierImpl(CppSharedPtr ptr, Context context, ConfigurationManager configurationManagerUpdatesHandler,
                                    ConfigurationManager sdkConfigManager, AppStateManager appStateManager,
                                    GpsTracker positioningService, BleScanner bleScanner) {
        this.nativeSupplierPtr = ptr;
        this.context = context;
        this.configurationManager = sdkConfigManager;
        this.appStateManager = appStateManager;
        this.positioningService = positioningService;
        this.geofenceConfiguration = configurationManagerUpdatesHandler.getGlobalConfiguration().getGeofenceManagerConfiguration();
        this.isStarted = new AtomicBoolean(false);
        this.bleScanner = bleScanner;

        this.geofenceEventsById = new HashMap<>();

        // Hands this instance to native code as its Java notifier before any other native call is
        // made.
        this.wrapperLocationDataSupplier = createAndSetNativeLocationDataSupplier0(ptr, this);
        this.geofencingClient = LocationServices.getGeofencingClient(context);

        // Fills beaconUuids up front so scan results reaching handleBeaconScan can be matched even
        // before start().
        updateScanFilters();
    }

    private native CppSharedPtr createAndSetNativeLocationDataSupplier0(CppSharedPtr locDataSupPtr, LocationDataSupplierImpl javaNotifier);

    private native void feedBeaconData0(CppSharedPtr ptr, RawBeaconData beaconData);

    private native void advertiseBeaconDataServiceState0(CppSharedPtr ptr, PositioningServiceState positioningServiceState);

    /**
     * Passes a GPS fix as plain values; the timestamp is Location.getTime(), in UTC milliseconds.
     */
    private native void feedGpsData0(CppSharedPtr ptr, double latitude, double longitude, float accuracy, long timestamp);

    private native void advertiseGeofenceEvent0(CppSharedPtr ptr, GeofenceServiceEvent geofenceServiceEvent);

    /**
     * Checks in priority order: coarse location permission, Bluetooth hardware, then whether
     * Bluetooth is on. For example, a granted permission and an adapter that is switched off give
     * PositioningServiceNoBluetooth.
     */
    @Override
    public PositioningServiceState getState() {
        if (ContextCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return PositioningServiceState.PositioningServiceNotAuthorised;

        if (getBluetoothAdapter() == null)
            return PositioningServiceState.PositioningServiceUnsupportedHardware;

        if (getBluetoothAdapter().isEnabled())
            return PositioningServiceState.PositioningServiceOK;

        return PositioningServiceState.PositioningServiceNoBluetooth;
    }

    /**
     * Parses a raw advertisement and drops it unless its UUID is configured. Otherwise it builds a
     * RawBeaconData with RSSI, major, minor, optional advertisement fields and wall-clock time,
     * and feeds that to native code.
     */
    private void handleBeaconScan(int rssi, byte[] scanRecordBytes) {
        final HashMap parsedData = AdvertisementParser.parseAdvertisement(scanRecordBytes);
        // No parsed map means there is nothing to build a beacon from.
        if (parsedData == null) {
            return;
        }

        RawBeaconDataBuilder builder = new RawBeaconDataBuilder();

        final String uuid = (String) parsedData.get("kPTRUuidKey");

        if (TextUtils.isEmpty(uuid)) {
            Plog.w("UUID is empty. Can't process scan result");
            return;
        }

        boolean match = false;
        // An empty configured list rejects every reading; it is logged as an error rather than
        // treated as "accept all".
        if (beaconUuids.isEmpty()) {
            Plog.e("Configuration UUID list is empty - will ignore beacon reading");
        } else {
            for (String beaconUuid : beaconUuids) {
                // Only the configured side is upper-cased. A configured "abc" becomes "ABC" and
                // must equal the parsed string exactly, so a lower-case parsed UUID never matches.
                if (uuid.equals(beaconUuid.toUpperCase())) {
                    match = true;
                    break;
                }
            }
        }

        if (!match) {
            Plog.v("Doesn't match UUID's");
            return;
        }

        // Firmware, battery and unique name are all-or-nothing: if any one is missing or empty,
        // all three are stripped.
        boolean isRemoveAdData = false;
        Map<String, String> advertisementFieldsMap = new ArrayMap<>();

        Object firmwareVersion = parsedData.get("kPTRFirmwareKey");
        if (firmwareVersion == null || firmwareVersion.equals("")) {
            isRemoveAdData = true;
        } else
            advertisementFieldsMap.put("kPTRFirmwareKey", firmwareVersion.toString());

        Object batteryLevel = parsedData.get("kPTRBatteryKey");
        if (batteryLevel == null || batteryLevel.equals(""))
            isRemoveAdData = true;
        else
            advertisementFieldsMap.put("kPTRBatteryKey", batteryLevel.toString());

        Object uniqueName = parsedData.get("kPTRUniqueNameKey");
        if (uniqueName == null || uniqueName.equals(""))
            isRemoveAdData = true;
        else
            advertisementFieldsMap.put("kPTRUniqueNameKey", uniqueName.toString());

        // For example, firmware and battery present but an empty unique name leaves only the Tx
        // power entry in the map.
        if (isRemoveAdData) {
            advertisementFieldsMap.remove("kPTRUniqueNameKey");
            advertisementFieldsMap.remove("kPTRBatteryKey");
            advertisementFieldsMap.remove("kPTRFirmwareKey");
        }

        // Tx power is put unconditionally; if the parsed map lacks it, the stored value is null.
        advertisementFieldsMap.put("kPTRTxPowerKey", (String) parsedData.get("kPTRTxPowerKey"));

        // Major goes through a primitive short cast, so it must be present in the parsed map;
        // minor is cast to Short.
        RawBeaconData beaconData = builder.setUuid(uuid).
                setRssi(rssi).setMajor((short) parsedData.get("kPTRMajorKey")).
                setMinor((Short) parsedData.get("kPTRMinorKey")).
                setAdvertisementData(advertisementFieldsMap).setTimestamp(System.currentTimeMillis()).
                build();

        // The shared monotonic clock timestamp is reset on each accepted beacon, just before it is
        // fed.
        MonotonicClock.getInstance().resetTimestamp();

        Plog.v("Feeding beacon: " + beaconData.getUuid() + " " + beaconData.getMajor() + "x" + beaconData.getMinor() + " " + beaconData.getRssi() + "dBm");

        feedBeaconData0(nativeSupplierPtr, beaconData);
    }

    /**
     * Replaces the whole registered set with the given events. Without permission, the list is
     * parked and the permission listener attached. With permission, old geofences are removed,
     * each event becomes an enter/exit circle that never expires, and the batch is submitted
     * through the shared PendingIntent.
     */
    public void registerGeofenceEventsToGoogle(List<GeofenceServiceEvent> geofences) {

        int permissionCheckLocationFine = ContextCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);

        boolean hasLocationPermission = false;
        // On Android 10 and above the background location permission is required as well.
        if (permissionCheckLocationFine == PackageManager.PERMISSION_GRANTED &&
                (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ||
                        ContextCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            hasLocationPermission = true;
        }

        Plog.v("Registering to: " + geofences.size() + " geofence events.");
        if (!hasLocationPermission) {
            // The parked list is replaced rather than appended, so only the latest request is
            // retried. Only the local geofence list is cleared on this path.
            pendingGeofenceEvents.clear();
            pendingGeofenceEvents.addAll(geofences);
            Plog.w("Gps Geofencing wont work, you have to give 'Always' permission to location.");
            this.geofences.clear();
            // Lets a later "Always" grant re-submit the parked events through
            // LocationPermissionListener.
            Pointr.getPointr().getPermissionManager().addListener(permissionListener);
            return;
        }

        // Geofences tied to the shared PendingIntent are removed, and the local maps reset, before
        // the new batch is built.
        removeGeofences();
        this.geofences.clear();
        this.geofenceEventsById.clear();
        this.pendingGeofenceEvents.clear();

        for (GeofenceServiceEvent geofenceServiceEvent : geofences) {
            // The request id is the event id, matching the geofenceEventsById key that
            // onGeofenceEvent looks up.
            Geofence geofence = new Geofence.Builder()
                    .setRequestId(String.valueOf(geofenceServiceEvent.getId()))
                    .setCircularRegion(geofenceServiceEvent.getGeoCircle().getLat(), geofenceServiceEvent.getGeoCircle().getLon(), (float) (geofenceServiceEvent.getGeoCircle().getRadius()))
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(
                            Geofence.GEOFENCE_TRANSITION_ENTER |
                                    Geofence.GEOFENCE_TRANSITION_EXIT)
                    .build();

            this.geofences.add(geofence);
            this.geofenceEventsById.put(geofenceServiceEvent.getId(), geofenceServiceEvent);
        }

        // An empty input list stops here after the old geofences and static listener were removed,
        // so passing an empty list unregisters everything.
        if (this.geofences.isEmpty()) {
            Plog.w("No geofences to register. Will not do geofencing");
            return;
        }

        // Receiver callbacks reach onGeofenceEvent only after this static registration;
        // removeGeofences undoes it.
        GpsGeofenceBroadcastReceiver.addStaticListener(this);

        // Asynchronous: success or failure is only logged, so the caller gets no result.
        geofencingClient.addGeofences(getGeofencingRequest(), getGeofencePendingIntent())
                .addOnSuccessListener(
                        aVoid -> Plog.v("Geofences added")
                )
                .addOnFailureListener(
                        e -> Plog.w("Exception while adding geofences - " + e.getMessage())
                );
    }

    /**
     * Works from a copy of geofences, so later clears of the field cannot alter the request.
     * INITIAL_TRIGGER_ENTER makes a device already inside a circle get an enter right away.
     */
    private GeofencingRequest getGeofencingRequest() {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        builder.addGeofences(new ArrayList<>(this.geofences));
        return builder.build();
    }

    /**
     * Detaches the static receiver listener first, so this instance stops handling transitions
     * even before the asynchronous removal completes.
     */
    private void removeGeofences() {
        GpsGeofenceBroadcastReceiver.removeStaticListener(this);

        geofencingClient.removeGeofences(getGeofencePendingIntent())
                .addOnSuccessListener(
                        aVoid -> Plog.i("Geofences removed")
                )
                .addOnFailureListener(
                        e -> Plog.w("Geofences could not be removed. Error = " + e.getMessage())
                );
    }

    private PendingIntent getGeofencePendingIntent() {
        // Reuse the PendingIntent if we already have it.
        if (geofencePendingIntent == null) {
            // Action and request code 0 are fixed, so every call resolves to one PendingIntent.
            // From Android 12 a mutability flag is mandatory, and it must be mutable so the
            // geofencing service can add event data.
            Intent intent = new Intent(context, GpsGeofenceBroadcastReceiver.class);
            intent.setAction("startGpsGeofencing");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                geofencePendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            else
                geofencePendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return geofencePendingIntent;
    }

    /**
     * Registers this instance with the BLE scanner using periods for the current appState and the
     * current scanFilters. Nothing happens if Pointr or its configuration manager is missing or
     * core location is disabled.
     */
    private void updateScanPeriods() {
        Pointr pointr = Pointr.getPointr();
        if (pointr != null && pointr.getConfigurationManager() != null) {
            // This reads the global Pointr configuration manager, not this.configurationManager.
            if (pointr.getConfigurationManager().getGlobalConfiguration().getPositionManagerConfiguration().getIsCoreLocationEnabled()) {
                BleScanConfig scanConfig;

                // The background app state selects the background scan and pause periods; every
                // other state uses the foreground ones.
                if (appState == PointrAppState.BACKGROUND) {
                    Plog.v("get the le scanner to background.");

                    scanConfig = new BleScanConfig(
                            geofenceConfiguration.getScanPeriodBackground(),
                            geofenceConfiguration.getBetweenScanPeriodBackground(),
                            scanFilters
                    );
                } else {
                    Plog.v("get the le scanner to foreground.");

                    scanConfig = new BleScanConfig(
                            geofenceConfiguration.getScanPeriodForeground(),
                            geofenceConfiguration.getBetweenScanPeriodForeground(),
                            scanFilters
                    );
                }

                // Called again on every app state or configuration change, each time with a
                // freshly built config.
                this.bleScanner.addListener2(scanConfig, this);
            } else {
                Plog.w("isCoreLocationEnabled is set to false. Won't update BLE scan periods.");
            }
        } else {
            Plog.w("Pointr isn't started. Won't update BLE scan periods.");
        }
    }

    /**
     * Builds one service-UUID filter per configured UUID, plus a manufacturer filter for id 0x4c
     * with an empty data pattern. It then swaps both the filter list and the UUID list under their
     * own locks. For example, three UUIDs with one malformed give two UUID filters plus the
     * manufacturer filter, three in total.
     */
    private void updateScanFilters() {
        ArrayList<ScanFilter> filtersToPut = new ArrayList<>();

        // This local list shadows the field of the same name; the loop and the final copy use the
        // local one.
        List<String> beaconUuids = this.configurationManager.getGlobalConfiguration().getSdkConfiguration().getUuidList();
        for (String uuid : beaconUuids) {
            try {
                ScanFilter filter = new ScanFilter.Builder()
                        .setServiceUuid(ParcelUuid.fromString(uuid))
                        .build();
                filtersToPut.add(filter);
            } catch (Exception e) {
                // A malformed UUID is skipped for filtering but still copied into beaconUuids
                // below.
                Plog.e("Beacon UUID: " + uuid + " is not in correct format. " + e.getLocalizedMessage());
            }
        }

        filtersToPut.add(new ScanFilter.Builder()
                .setManufacturerData(0x4c, new byte[]{})
                .build()
        );

        synchronized (scanFilters) {
            CollectionExtKt.replaceAll(scanFilters, filtersToPut);
        }

        synchronized (this.beaconUuids) {
            CollectionExtKt.replaceAll(this.beaconUuids, beaconUuids);
        }
    }


    /**
     * Both scan entry points funnel into handleBeaconScan; the device argument is not used.
     */
    @Override
    public void processBackgroundLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecordBytes) {
        handleBeaconScan(rssi, scanRecordBytes);
    }

    @Override
    public void onScanResult(ScanResult result) {
        // Passes the full raw record bytes, the same form of payload that the background path
        // receives.
        handleBeaconScan(result.getRssi(), result.getScanRecord().getBytes());
    }

    @Override
    public void onCycleEnd() {
    }

    /**
     * Idempotent: a second call returns at once. Listeners are attached before appState is read,
     * so a change arriving in between still updates periods. Then periods and filters are set, the
     * Bluetooth receiver is attached only if an adapter exists, and GPS tracking starts.
     */
    public synchronized void start() {
        if (isStarted.get()) {
            Plog.v("Bluetooth Adapter Wrapper is already started.");
            return;
        }
        isStarted.set(true);

        appStateManager.addListener(this);
        configurationManager.addListener(this);
        appState = appStateManager.getAppState();
        updateScanPeriods();
        updateScanFilters();

        // A receiver registration failure is only logged, so GPS tracking still starts.
        try {
            if (getBluetoothAdapter() != null)
                BluetoothStateChangeReceiver.getInstance().addListener(context, this);
            else
                Plog.w("BT is not supported, can't register bluetooth state change listener");
        } catch (Exception e) {
            Plog.e("Exception while trying to start location data supplier, bluetoothStateReceiver - " + e.getMessage());
        }

        positioningService.addListener(this);
        positioningService.start();
    }

    /**
     * Reverses start: it detaches from app state, scanner, configuration, the Bluetooth receiver
     * and GPS. Geofence registrations with Google are left in place.
     */
    public synchronized void stop() {
        if (!isStarted.get()) {
            Plog.v("Bluetooth Adapter Wrapper is already stopped.");
            return;
        }
        isStarted.set(false);

        appStateManager.removeListener(this);
        bleScanner.removeListener2(this);
        configurationManager.removeListener(this);

        if (getBluetoothAdapter() != null) {
            try {
                BluetoothStateChangeReceiver.getInstance().removeListener(context, this);
            } catch (IllegalArgumentException e) {
                Plog.w("BT status receiver is not registered - cannot unregister : " + e);
            }
        }

        positioningService.removeListener(this);
        positioningService.stop();
    }

    /**
     * Maps adapter states to service states; intermediate states such as STATE_TURNING_ON report
     * PositioningServiceUnknown.
     */
    @Override
    public void onBluetoothStateChanged(int state) {
        PositioningServiceState positioningServiceState = PositioningServiceState.PositioningServiceUnknown;

        if (state == BluetoothAdapter.STATE_ON)
            positioningServiceState = PositioningServiceState.PositioningServiceOK;
        else if (state == BluetoothAdapter.STATE_OFF)
            positioningServiceState = PositioningServiceState.PositioningServiceNoBluetooth;

        advertiseBeaconDataServiceState0(nativeSupplierPtr, positioningServiceState);
    }

    /**
     * Ids not in the map, such as those from an earlier registration, are skipped. A transition
     * other than enter or exit keeps the event's previous type but is still advertised. The stored
     * event object is mutated in place.
     */
    @Override
    public void onGeofenceEvent(List<String> geofenceIds, int transition) {
        for (String id : geofenceIds) {
            GeofenceServiceEvent geofenceServiceEvent;
            if (geofenceEventsById.containsKey(id) && (geofenceServiceEvent = geofenceEventsById.get(id)) != null) {

                if (transition == Geofence.GEOFENCE_TRANSITION_ENTER)
                    geofenceServiceEvent.setEventType(GeofenceEventType.Enter);
                else if (transition == Geofence.GEOFENCE_TRANSITION_EXIT)
                    geofenceServiceEvent.setEventType(GeofenceEventType.Exit);

                advertiseGeofenceEvent0(nativeSupplierPtr, geofenceServiceEvent);
            }
        }
    }

    @Override
    public void onAppStateManagerChangeState(int previousState, int newState) {
        // appState must be set before updateScanPeriods reads it.
        appState = newState;
        updateScanPeriods();
    }

    /**
     * Starts a low-power scan whose results arrive as broadcasts to StartupBroadcastReceiver. Each
     * missing piece (manager, adapter, enabled state, scanner, or the Android 12 scan permission)
     * ends the method with a log entry and no scan.
     */
    @Override
    public void startAndroidOBackgroundScan() {

        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_POWER)
                .build();

        try {
            BluetoothManager btManager = Pointr.getPointr().getPermissionManager().getBluetoothManager();
            if (btManager == null) {
                Plog.w("Cannot access bluetooth manager");
                return;
            }

            BluetoothAdapter adapter = btManager.getAdapter();
            if (adapter == null) {
                Plog.w("Failed to construct a BluetoothAdapter");
                return;
            }

            if (!adapter.isEnabled()) {
                Plog.w("Failed to start background scan on Android O: BluetoothAdapter is not enabled");
                return;
            }

            BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
            if (scanner == null) {
                Plog.e("Failed to start background scan on Android O: scanner is null");
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                    Plog.w("BLUETOOTH_SCAN permission not granted yet");
                    return;
                }
            }

            // stopAndroidOBackgroundScan rebuilds an equal Intent with request code 0. Intent
            // matching ignores extras, so stopScan finds this PendingIntent.
            Intent intent = new Intent(context, StartupBroadcastReceiver.class);
            intent.putExtra("o-scan", true);

            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // From Android 12 a mutability flag is required; it must be mutable so the system
                // can attach scan results to the broadcast.
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // Null filters means no filtering is applied. startScan returns 0 on success and an
            // error code otherwise.
            int result = scanner.startScan(null, settings, pendingIntent);

            if (result != 0) {
                Plog.e("Failed to start background scan on Android O.  Code: " + result);
            } else {
                Plog.v("Started passive beacon scan");
            }
        } catch (SecurityException se) {
            Plog.e("SecurityException making Android O background scanner");
        } catch (NullPointerException npe) {
            Plog.e("NullPointerException starting Android O background scanner : " + npe);
        } catch (RuntimeException re) {
            Plog.e("Unexpected runtime exception starting Android O background scanner : " + re);
        }
    }

    /**
     * Rebuilds the same PendingIntent as startAndroidOBackgroundScan, so stopScan targets that
     * scan. Disabled Bluetooth, a missing scanner or a missing scan permission end the method
     * without stopping anything.
     */
    @Override
    public void stopAndroidOBackgroundScan() {
        try {
            BluetoothManager btManager = Pointr.getPointr().getPermissionManager().getBluetoothManager();
            if (btManager == null) {
                Plog.w("Cannot access bluetooth manager");
                return;
            }

            BluetoothAdapter adapter = btManager.getAdapter();
            if (adapter == null) {
                Plog.w("Failed to construct a BluetoothAdapter");
                return;
            }

            if (!adapter.isEnabled()) {
                Plog.w("BluetoothAdapter is not enabled");
                return;
            }

            BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
            if (scanner == null)
                return;

            // The inner check for versions below S can never be true, so only the permission test
            // has effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                    Plog.w("BLUETOOTH_SCAN permission not granted yet");
                    return;
                }
            }

            Intent intent = new Intent(context, StartupBroadcastReceiver.class);
            intent.putExtra("o-scan", true);

            PendingIntent pendingIntent;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            scanner.stopScan(pendingIntent);
        } catch (SecurityException se) {
            Plog.e("SecurityException stopping Android O background scanner");
        } catch (NullPointerException npe) {
            Plog.e("NullPointerException stopping Android O background scanner :" + npe);
        } catch (RuntimeException re) {
            Plog.e("Unexpected runtime exception stopping Android O background scanner :" + re);
        }
    }

    /**
     * Feeds the given beacon data directly to the native location data supplier.
     *
     * @param beaconData The beacon data to be fed.
     */
    public final void feedBeacon(RawBeaconData beaconData) {
        // Bypasses the UUID match and clock reset that handleBeaconScan applies.
        feedBeaconData0(nativeSupplierPtr, beaconData);
    }

    @Override
    public void onConfigurationUpdate() {
        // Filters are rebuilt before periods, so the scanner receives the new filter contents.
        // Geofence settings now come from configurationManager rather than the constructor's
        // updates handler.
        Configuration config = configurationManager.getGlobalConfiguration();
        updateScanFilters();
        geofenceConfiguration = config.getGeofenceManagerConfiguration();
        updateScanPeriods();
    }

    @Override // GpsTracker$Listener
    public void onGpsLocationReceived(Location location) {
        feedGpsData0(nativeSupplierPtr, location.getLatitude(), location.getLongitude(), location.getAccuracy(), location.getTime());
    }

    /**
     * Caches the adapter after the first success; a null manager or adapter is not cached, so
     * later calls retry. A SecurityException falls through to return the field, which is still
     * null at that point.
     */
    private BluetoothAdapter getBluetoothAdapter() {
        try {
            if(bluetoothAdapter != null){
                return bluetoothAdapter;
            }
            BluetoothManager btManager = Pointr.getPointr().getPermissionManager().getBluetoothManager();
            if(btManager == null){
                return null;
            }
            bluetoothAdapter = btManager.getAdapter();
            if (bluetoothAdapter == null) {
                Plog.w("Failed to construct a BluetoothAdapter");
                return null;
            }
            return bluetoothAdapter;
        } catch (SecurityException e) {
            Plog.e("Cannot construct bluetooth adapter.  Security Exception");
        }

        return bluetoothAdapter;
    }

    @Override
    public void onBluetoothRestored() {
        // Reports OK regardless of the adapter's current state; onBluetoothCorrupted likewise
        // always reports Error.
        PositioningServiceState positioningServiceState = PositioningServiceState.PositioningServiceOK;
        advertiseBeaconDataServiceState0(nativeSupplierPtr, positioningServiceState);
    }

    @Override
    public void onBluetoothCorrupted() {
        PositioningServiceState positioningServiceState = PositioningServiceState.PositioningServiceError;
        advertiseBeaconDataServiceState0(nativeSupplierPtr, positioningServiceState);
    }

}
