package com.brabevel

import android.location.Location
import com.brabevel.core.configuration.PositionManagerConfiguration
import com.brabevel.core.feature.FeatureAvailabilityCoordinator
import com.brabevel.core.feature.SystemFeature
import com.brabevel.core.feature.SystemFeatureState
import com.brabevel.core.management.AppStateManager
import com.brabevel.core.management.ConfigurationManager
import com.brabevel.core.management.models.PointrAppState
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.positioning.internal.gps.PTRGpsLocationProviderClient
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.internal.advertise
import java.util.concurrent.atomic.AtomicBoolean

/**
 * @hide
 */
internal class GpsTracker(
    private val configurationManager: ConfigurationManager,
    private val appStateManager: AppStateManager,
    private val gpsClient: GpsLocationSource,
    private val featureCoordinator: FeatureAvailabilityCoordinator
) : PTRAdvertiserImpl<com.brabevel.core.positioning.internal.gps.GpsTracker.Listener>(), AppStateManager.Listener, ConfigurationManager.Listener,
    PTRGpsLocationProviderClient.Listener, FeatureAvailabilityCoordinator.Listener {


    private var appState: Int = PointrAppState.UNKNOWN
    /**
     * Mirrors the last accuracy mode read by refreshConfiguration and is passed as is to the
     * location request.
     */
    private var accuracyMode: Int = 0
    /**
     * Kept so that refreshConfiguration can tell whether the interval changed and the updates must
     * be restarted.
     */
    private var updateIntervalSeconds: Float = 0f
    private var fastestUpdateIntervalSeconds: Float = 0f
    private var gpsEnabled: Boolean = false
    private var configValid: Boolean = false
    /**
     * True only when location services are enabled and the permission check passed for the current
     * app state.
     */
    private val servicesReady = AtomicBoolean(false)
    /**
     * Guards start and stop so that listeners are registered and removed once per start/stop pair.
     */
    private val started = AtomicBoolean(false)


    /**
     * Check if the location services/permissions are available.
     *
     * @return true if the required services/permissions available, false otherwise
     */
    private fun checkPermissionsAndServices(): Boolean {
        if (featureCoordinator.isFeatureAvailable(SystemFeature.LOCATION) != SystemFeatureState.ON) {
            Plog.w("Location services is disabled. Gps Tracking will restart when the location services enabled.")
            return false
        }

        val locationPermission =
            featureCoordinator.isFeatureAvailable(SystemFeature.LOCATION_PERMISSION)

        // Any state other than ALWAYS or DENIED is treated as foreground-only permission.
        if (locationPermission == SystemFeatureState.ALWAYS) {
            Plog.v("Location permission is granted. Gps tracking will work properly")
            return true
        } else if (locationPermission == SystemFeatureState.DENIED) {
            Plog.w("Location permission is not granted. Gps Tracking will restart when the location permission granted")
            return false
        } else {
            // background permission is missing: gps tracking is only allowed in foreground
            if (appState == PointrAppState.FOREGROUND) {
                Plog.i("Background location permission is not granted but gps tracking will work as long as the app in foreground")
                return true
            }
        }
        Plog.w("Background location permission is not granted and app is in background. Gps Tracking will work when background location permission granted")
        return false
    }

    /**
     * Always stops first so that a new request never runs alongside an old one with stale
     * intervals or accuracy.
     */
    private fun restartGpsUpdates() {
        gpsClient.removeListener(this)
        gpsClient.stopLocationUpdates()

        // Each failed check below leaves updates stopped, because the stop already ran at the top.
        if (!servicesReady.get()) {
            Plog.v("Won't start listening to gps updated due to missing service and/or permissions")
            return
        }

        if (!gpsEnabled) {
            Plog.v("GpsTracking is not enabled. Won't start gps tracking")
            return
        }

        if (!configValid) {
            Plog.e("Config for gps tracking is not valid. Can't start gps tracking")
            return
        }

        gpsClient.addListener(this)
        gpsClient.startLocationUpdates(LocationRequestParams(accuracyMode, updateIntervalSeconds, fastestUpdateIntervalSeconds))
    }

    /**
     * Reads the gps configuration for the current app state, stores the enabled flag,
     * the update intervals and the accuracy mode, and validates the intervals.
     *
     * @return true if the there is a change in the config, false otherwise
     */
    @Synchronized
    private fun refreshConfiguration(): Boolean {
        // Starts valid and is cleared by any failed check below; restartGpsUpdates refuses to
        // start while it is false.
        configValid = true
        var configChanged = false
        // With an unknown app state the stored values are left as they were, and configValid stays
        // false until a known state arrives.
        if (appState == PointrAppState.UNKNOWN) {
            configValid = false
            Plog.w("App state is unknown. Returning false to indicate the config is not updated")
            return false
        }

        // we have a valid state to obtain the configuration
        val configuration: PositionManagerConfiguration =
            configurationManager.globalConfiguration.positionManagerConfiguration

        val gpsTrackingEnabled: Boolean
        val updateIntervalInSeconds: Float
        val fastestUpdateIntervalInSeconds: Float
        val gpsAccuracyMode: Int

        if (appState == PointrAppState.BACKGROUND) {
            gpsTrackingEnabled = configuration.isGpsTrackingEnabledInBackground
            updateIntervalInSeconds = configuration.gpsUpdateIntervalInSecondsInBackground
            fastestUpdateIntervalInSeconds =
                configuration.gpsFastestUpdateIntervalInSecondsInBackground
            gpsAccuracyMode = configuration.gpsAccuracyModeInBackground
        } else {
            // any state other than background uses the foreground settings
            gpsTrackingEnabled = configuration.isGpsTrackingEnabledInForeground
            updateIntervalInSeconds = configuration.gpsUpdateIntervalInSecondsInForeground
            fastestUpdateIntervalInSeconds =
                configuration.gpsFastestUpdateIntervalInSecondsInForeground
            gpsAccuracyMode = configuration.gpsAccuracyModeInForeground
        }

        // Tracking needs both the per-state flag and the global core location flag.
        val gpsEnabled = gpsTrackingEnabled && configuration.isCoreLocationEnabled
        if (gpsEnabled != this.gpsEnabled) {
            this.gpsEnabled = gpsEnabled
            configChanged = true
        }

        if (updateIntervalInSeconds != this.updateIntervalSeconds) {
            // updates to updateIntervalInSeconds must reset listeners
            this.updateIntervalSeconds = updateIntervalInSeconds
            configChanged = true
        }

        if (fastestUpdateIntervalInSeconds != this.fastestUpdateIntervalSeconds) {
            // updates to fastestUpdateIntervalInSeconds must reset listeners
            this.fastestUpdateIntervalSeconds = fastestUpdateIntervalInSeconds
            configChanged = true
        }

        if (gpsAccuracyMode != this.accuracyMode) {
            // updates to gpsAccuracyMode must reset listeners
            this.accuracyMode = gpsAccuracyMode
            configChanged = true
        }

        // log warning for update interval
        if (updateIntervalSeconds == 0f) {
            Plog.w("Setting updateIntervalInSeconds to zero is not advised. Please consider to update it to a value greater then zero")
        }

        if (updateIntervalSeconds < 0) {
            Plog.e("updateIntervalInSeconds must be greater then zero")
            configValid = false
        }

        // log warning for fastestUpdateIntervalInSeconds
        if (fastestUpdateIntervalSeconds == 0f) {
            Plog.w("Setting fastestUpdateIntervalInSeconds to zero is not advised. Please consider to update it to a value greater then zero")
        }

        if (fastestUpdateIntervalSeconds < 0) {
            Plog.e("fastestUpdateIntervalInSeconds must be greater then zero")
            configValid = false
        }

        // log warning for fastestUpdateIntervalInSeconds >= updateIntervalInSeconds
        if (fastestUpdateIntervalSeconds >= updateIntervalSeconds) {
            Plog.w("Setting fastestUpdateIntervalInSeconds to a value greater then updateIntervalInSeconds is not advised. Please update it to match updateIntervalInSeconds > fastestUpdateIntervalInSeconds")
        }

        // Reports only value changes; configValid is set separately, so a caller may skip a
        // restart while the config is invalid.
        return configChanged
    }

    /**
     * Implementation of [AppStateManager.Listener]
     *
     * Called whenever there is a change state of the app
     * see [AppStateManager]
     *
     * @param newState the new app state
     * @param oldState the previous app state
     */
    override fun onAppStateManagerChangeState(oldState: Int, newState: Int) {
        // The state must be stored before both checks, because the permission check and the config
        // choice depend on it.
        appState = newState
        servicesReady.set(checkPermissionsAndServices())
        refreshConfiguration()
        // When services are not ready the restart only stops the updates from the previous state.
        restartGpsUpdates()
    }

    /**
     * Implementation of [ConfigurationManager.Listener]
     *
     * Called whenever there is a change in the configuration
     */
    override fun onConfigurationUpdate() {
        // Updates restart only when a config value changed; a change in permissions alone is
        // handled by the feature listener.
        servicesReady.set(checkPermissionsAndServices())
        if (refreshConfiguration()) {
            restartGpsUpdates()
        }
    }

    /**
     * Invoked by [FeatureAvailabilityCoordinator] whenever a feature changes its state,
     * such as the location services or the location permission.
     *
     * @param feature  the feature that has a changed state
     * @param newState the new state for the above feature
     */
    override fun onFeatureAvailabilityCoordinatorFeatureStateChanged(
        feature: Int,
        newState: Int
    ) {
        // Always restarts, because any feature change may grant or take away location access.
        servicesReady.set(checkPermissionsAndServices())
        restartGpsUpdates()
    }

    /**
     * Callback from [PTRGpsLocationProviderClient.Listener]
     *
     * Called when a gps location is received; advertises it to the listeners
     *
     * @param location the new location
     */
    override fun onGpsLocationReceived(location: Location) {
        advertise(GpsLocationDispatcher(location))
    }

    /**
     * Starts the gps tracker: subscribes to app state, configuration and feature
     * availability changes, then starts the gps updates if the location services
     * and permissions allow it.
     */
    
    fun start() {
        // Only the first caller after construction or stop goes on; later calls return without
        // registering again.
        if (!started.compareAndSet(false, true)) {
            // called start before, no need to re-add all the subscriptions
            Plog.v(GpsTracker::class.java.toString() + " is started. Won't start again")
            return
        }

        // register to app state manager
        appStateManager.addListener(this)
        // Reads the current state after registering, so a change that arrives in between is still
        // delivered to the listener.
        appState = appStateManager.appState

        // register to configuration manager
        configurationManager.addListener(this)

        // register to features availability
        featureCoordinator.addListener(this)
        // Runs before the permission check; with an unknown app state the config stays invalid and
        // updates will not start.
        refreshConfiguration()

        // check for missing permissions/services
        servicesReady.set(checkPermissionsAndServices())
        if (servicesReady.get()) {
            Plog.v("Location permission is granted. Configuring the " + GpsTracker::class.java)
            restartGpsUpdates()
        } else { // need to wait for the permission to be granted
            Plog.v("Location permission is not granted yet, will configure " + GpsTracker::class.java + " once permission is granted")
        }
    }

    /**
     * Stops the gps tracker: stops the gps updates and removes the subscriptions
     * to app state, configuration and feature availability changes.
     */
    
    fun stop() {
        // Only a started tracker is stopped; stopping twice does nothing.
        if (!started.compareAndSet(true, false)) {
            // already stopped, no need to remove all the subscriptions
            Plog.v(GpsTracker::class.java.toString() + " is already stopped. Won't stop again")
            return
        }
        // The location updates stop before the listeners are removed, so no later event can
        // restart them.
        gpsClient.removeListener(this)
        gpsClient.stopLocationUpdates()
        configurationManager.removeListener(this)
        appStateManager.removeListener(this)
        featureCoordinator.removeListener(this)
    }
}
