package com.brabevel.core.debug

import android.location.Location
import androidx.collection.ArrayMap
import com.brabevel.core.bluetooth.models.RawBeaconDataBuilder
import com.brabevel.core.configuration.MutableConfiguration
import com.brabevel.core.geofence.Geofence
import com.brabevel.core.management.ConfigurationManager
import com.brabevel.core.management.internal.PositionManagerImpl
import com.brabevel.core.management.models.MappedBeacon
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.positioning.internal.LocationDataSupplierImpl
import com.brabevel.core.positioning.model.CalculatedLocation
import com.brabevel.core.positioning.model.LocationAware
import com.brabevel.core.sensor.SensorDataSupplierImpl
import com.brabevel.core.util.PointrExecutor
import com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_ENTER
import com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_EXIT
import java.lang.ref.WeakReference
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Debug helpers for simulating positioning input and overriding runtime configuration
 *
 * IMPORTANT! This class is NOT ADVISED TO BE USED IN PRODUCTION BUILDS
 */

class PointrDebug(
    val configurationManager: ConfigurationManager,
    val positionManager: PositionManagerImpl,
    val locationDataSupplierImpl: LocationDataSupplierImpl,
    val sensorDataSupplierImpl: SensorDataSupplierImpl
) {
    /**
     * A fixed, strong signal strength is used for every simulated beacon.
     */
    private val rssi = -40

    /**
     * Ocean coordinates are used so the GPS fix cannot fall inside any mapped building.
     */
    private val atlanticOceanPosition: Location by lazy {
        Location("pointr-simulator").apply {
            latitude = 41.44785616779197
            longitude = -18.77212941644781
            altitude = 0.0
            accuracy = 5.0f
        }
    }

    // For simulated sensor data a static device orientation is used
    private val accelerometerBias = floatArrayOf(0.00018333475f, -0.00016405364f, 0.0011869073f)
    /**
     * Gravity points almost entirely along -z, with a magnitude of about 1: a device lying flat
     * and still.
     */
    private val gravity = floatArrayOf(-0.00085102953f, 0.0024128866f, -0.9999967f)
    private val gyroscopeBias = floatArrayOf(-0.0020973561f, 0.00015873322f, 0.00060465327f)
    /**
     * Nearly an identity quaternion, meaning no rotation, consistent with the flat, still device
     * described by gravity.
     */
    private val rotationVector = floatArrayOf(0.9999992f, -0.0012064584f, -0.00042547475f, -3.344047E-5f)

    private val executor = PointrExecutor("PointrDebug", 19)

    /**
     * Feed custom position to the Position manager
     * @param calculatedLocation - the custom location
     */
    fun simulateLocation(
        calculatedLocation: CalculatedLocation
    ) {
        val reference = WeakReference<PointrDebug>(this)
        val pointrDebug = reference.get() ?: return

        pointrDebug.positionManager.feedExternalCalculatedLocation(calculatedLocation)
    }

    fun startBeaconSimulation(
        beacon: MappedBeacon,
        beaconDurationInSeconds: Long = 5L
    ) {
        var found = false
        // The UUID match ignores case. Beacons whose UUID is not in the SDK configuration are
        // rejected before any job is cancelled or queued.
        for (beaconUuid in configurationManager.globalConfiguration.sdkConfiguration.uuidList) {
            if (beaconUuid.equals(beacon.uuid, true)) {
                found = true
                break
            }
        }
        if (!found) {
            Plog.e("SDK configuration does not have UUID: ${beacon.uuid}. Cannot simulate!!!")
            return
        }

        // Clears jobs left over from an earlier simulation before the GPS fix is queued.
        stop()

        // Simulate a GPS location in the Atlantic Ocean
        startGpsSimulation(atlanticOceanPosition)

        // Feed static sensor data for 5 seconds
        executor.runOnBackground(object : Runnable {
            private val reference: WeakReference<PointrDebug>
            val startDate: Date
            override fun run() {
                val instance = reference.get()
                instance?.sensorDataSupplierImpl?.feedSensorData(
                    accelerometerBias,
                    gravity,
                    gyroscopeBias,
                    rotationVector
                )

                // Whole-second truncation: the loop keeps feeding while the elapsed time converts
                // to under 5 seconds, so about 5 seconds at one sample every 100 ms, roughly 50
                // samples. It then just ends, so the beacon feed runs for its own duration.
                if (TimeUnit.SECONDS.convert(
                        Date().time - startDate.time,
                        TimeUnit.MILLISECONDS
                    ) < 5
                )
                    reference.get()?.executor?.runOnBackgroundDelayed(100, this)
            }

            init {
                reference = WeakReference<PointrDebug>(this@PointrDebug)
                startDate = Date()
            }
        })


        // Feed the given beacon repeatedly for the requested duration
        executor.runOnBackground(object : Runnable {
            private val startTime: Date
            private val reference: WeakReference<PointrDebug>
            override fun run() {
                // An empty advertisement map is passed, so only major, minor, UUID, RSSI and the
                // timestamp describe the simulated beacon.
                val advertisementData: Map<Int, ByteArray> = ArrayMap()
                // Major and minor are narrowed to Short, so values above 32767 wrap to negative
                // numbers; for example, 40000 becomes -25536.
                val beaconData = RawBeaconDataBuilder()
                    .setMajor(beacon.major.toShort())
                    .setMinor(beacon.minor.toShort())
                    .setUuid(beacon.uuid)
                    .setRssi(this@PointrDebug.rssi)
                    .setAdvertisementData(advertisementData)
                    .setTimestamp(System.currentTimeMillis())
                    .build()
                // Every read goes through the weak reference, so a collected PointrDebug makes the
                // feed do nothing instead of keeping the instance alive.
                if (reference.get()?.locationDataSupplierImpl == null) {
                    Plog.e("Location Data Supplier is null")
                } else {
                    reference.get()?.locationDataSupplierImpl?.feedBeacon(beaconData)
                }

                // Same whole-second truncation: with the default of 5, beacons are fed every 100
                // ms until at least 5 full seconds have passed. A duration of 0 or less still
                // feeds one beacon before stopping. stop() here also cancels the sensor loop if
                // that is still running.
                if (TimeUnit.SECONDS.convert(
                        Date().time - startTime.time,
                        TimeUnit.MILLISECONDS
                    ) < beaconDurationInSeconds
                ) {
                    reference.get()?.executor?.runOnBackgroundDelayed(100, this)
                } else {
                    reference.get()?.stop()
                }
            }

            init {
                startTime = Date()
                reference = WeakReference<PointrDebug>(this@PointrDebug)
            }
        })
    }

    fun startGeofenceSimulation(
        geofence: Geofence,
        calculatedLocation: CalculatedLocation,
        durationInSeconds: Long = 10L,
        isEnter: Boolean = true
    ) {
        val reference = WeakReference<PointrDebug>(this)
        val startMillis = System.currentTimeMillis()
        val endMillis = startMillis + durationInSeconds * 1000L
        executor.runOnBackground(object : Runnable {
            override fun run() {
                val geofenceIds: MutableList<String> = ArrayList()
                geofenceIds.add(geofence.id)
                val pointrDebug = reference.get() ?: return
                if (isEnter) {
                    // Before an enter event, the location is fed so the position manager already
                    // reports the caller's location when the enter event arrives.
                    pointrDebug.positionManager.feedExternalCalculatedLocation(calculatedLocation)
                    pointrDebug.locationDataSupplierImpl.onGeofenceEvent(
                        geofenceIds,
                        GEOFENCE_TRANSITION_ENTER
                    )
                } else {
                    pointrDebug.locationDataSupplierImpl.onGeofenceEvent(
                        geofenceIds,
                        GEOFENCE_TRANSITION_EXIT
                    )
                }
                // The same geofence event repeats once per second until durationInSeconds has
                // elapsed. With the default of 10 that is about 11 events. Unlike the other loops,
                // this one does not call stop() when it finishes.
                if (System.currentTimeMillis() < endMillis) {
                    pointrDebug.executor.runOnBackgroundDelayed(1_000L, this)
                }
            }
        })
    }

    fun startGpsSimulation(location: Location, durationInSeconds: Long = 5L) {
        val reference = WeakReference<PointrDebug>(this)
        val endMillis = System.currentTimeMillis() + durationInSeconds * 1000L
        executor.runOnBackground(object : Runnable {
            override fun run() {
                reference.get()?.locationDataSupplierImpl?.onGpsLocationReceived(location)
                // The fix is fed every 100 ms until durationInSeconds has elapsed; the default of
                // 5 gives about 50 fixes. The loop ends without calling stop().
                if (System.currentTimeMillis() < endMillis) {
                    reference.get()?.executor?.runOnBackgroundDelayed(100, this)
                }
            }
        })
    }

    /**
     * Start a location simulation, which would feed to PositionManager the given location
     * @param location - the location
     * @param durationInMillis - for how long this location is fed to the Position Manager
     */
    fun startLocationSimulation(
        location: LocationAware,
        durationInMillis: Long = 5000L,
        isEnter: Boolean
    ) {
        // Entering feeds an indoor, active location built from the given LocationAware. Otherwise
        // the path matches the start of startBeaconSimulation: a GPS fix far from any building,
        // then static sensor data.
        if (isEnter) {
            val reference = WeakReference<PointrDebug>(this)
            val endMillis = System.currentTimeMillis() + durationInMillis
            executor.runOnBackground(object : Runnable {
                override fun run() {
                    val calculatedLocation = CalculatedLocation(
                        location.location.lat,
                        location.location.lon,
                        location.location.site,
                        location.location.building,
                        location.location.level,
                        CalculatedLocation.LocationType.INDOOR,
                        CalculatedLocation.LocationState.ACTIVE
                    )
                    // A new CalculatedLocation is built on each run, every 200 ms. When
                    // durationInMillis has elapsed, stop() cancels all jobs on this executor, not
                    // only this loop.
                    reference.get()?.positionManager?.feedExternalCalculatedLocation(calculatedLocation)
                    if (System.currentTimeMillis() < endMillis) {
                        reference.get()?.executor?.runOnBackgroundDelayed(200, this)
                    } else {
                        reference.get()?.stop()
                    }
                }
            })
        } else {
            // Stop currently running jobs
            stop()

            // Simulate a GPS location in the Atlantic Ocean
            startGpsSimulation(atlanticOceanPosition)

            // Feed static sensor data for 5 seconds
            executor.runOnBackground(object : Runnable {
                private val reference: WeakReference<PointrDebug>
                val startDate: Date
                override fun run() {
                    reference.get()?.sensorDataSupplierImpl?.feedSensorData(
                        accelerometerBias,
                        gravity,
                        gyroscopeBias,
                        rotationVector
                    )

                    // Five whole seconds, checked by truncating conversion; stop() at the end
                    // clears every job on this executor.
                    if (TimeUnit.SECONDS.convert(
                            Date().time - startDate.time,
                            TimeUnit.MILLISECONDS
                        ) < 5
                    )
                        reference.get()?.executor?.runOnBackgroundDelayed(100, this)
                    else reference.get()?.stop()
                }

                init {
                    reference = WeakReference<PointrDebug>(this@PointrDebug)
                    startDate = Date()
                }
            })
        }
    }

    fun stop() {
        // One shared executor backs every simulation, so cancelling here ends all of them, not
        // only the most recent one.
        executor.cancelJobs()
    }

    /**
     * Modify BLE parameters of the runtime configuration
     * @param beaconSilenceTime - beacon silence time in seconds
     * @param isGpsTrackingFgEnabled - enable GPS when the app is in foreground
     * @param isGpsTrackingBgEnabled - enable GPS when the app is in background
     */
    fun updateBleParams(
        beaconSilenceTime: Float = 2f,
        isGpsTrackingFgEnabled: Boolean = false,
        isGpsTrackingBgEnabled: Boolean = false
    ) {
        val configuration: MutableConfiguration = MutableConfiguration()
        // Update BLE overriding parameters of the configuration
        configuration.positionManagerConfiguration.setIsGpsTrackingEnabledInForeground(isGpsTrackingFgEnabled)
        configuration.positionManagerConfiguration.setIsGpsTrackingEnabledInBackground(isGpsTrackingBgEnabled)
        // The general GPS flag and the GPS tracking flag both follow the foreground setting; the
        // background flag affects only background tracking.
        configuration.positionManagerConfiguration.setIsGpsEnabled(isGpsTrackingFgEnabled)
        configuration.positionManagerConfiguration.setIsGpsTrackingEnabled(isGpsTrackingFgEnabled)

        // Override the beacon silence time
        configuration.positionManagerConfiguration.beaconSilenceTimeInSeconds = beaconSilenceTime

        // A new MutableConfiguration is built on each call and passed as a runtime override.
        configurationManager.updateRuntimeConfiguration(configuration)
    }

    /**
     * Modify geofence parameters of the runtime configuration
     * @param ignorePeriod - geofence ignore period since last trigger, in seconds
     * @param recheckingPeriod - geofence rechecking interval, in seconds
     * @param beaconSilenceTime - beacon silence time in seconds
     */
    fun updateGeofenceParameters(
        ignorePeriod: Float = 1f,
        recheckingPeriod: Float = 2f,
        beaconSilenceTime: Float = 2f
    ) {
        val configuration: MutableConfiguration = MutableConfiguration()

        // Update geofence overriding parameters of the configuration
        configuration.geofenceManagerConfiguration.globalGeofenceIgnorePeriodSinceLastTriggerInSeconds =
            ignorePeriod
        // Global and level geofences get the same ignore period.
        configuration.geofenceManagerConfiguration.levelGeofenceIgnorePeriodSinceLastTriggerInSeconds =
            ignorePeriod
        configuration.geofenceManagerConfiguration.geofenceRecheckingPeriodInSeconds =
            recheckingPeriod

        // Override the beacon silence time
        configuration.positionManagerConfiguration.beaconSilenceTimeInSeconds = beaconSilenceTime

        configurationManager.updateRuntimeConfiguration(configuration)
    }
}
