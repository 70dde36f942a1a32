/*
 * Read-only view of the geofence-manager section. It holds limits, timing and distance settings
 * for registering, scanning and triggering geofences, including separate Android and iOS counts
 * and foreground and background scan periods. Every getter forwards a fixed key to the typed
 * helpers in ConfigurationSection, so nothing is cached and each call reads the current native
 * value.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

public class GeofenceManagerConfiguration extends ConfigurationSection {

    protected GeofenceManagerConfiguration(CppSharedPtr cppConfigurationSection) {
        super(cppConfigurationSection);
    }

    /**
     * Counts and scan periods are read with getInteger, while the values ending in Seconds or
     * Meters use getFloat, so those floats have been narrowed from the native double.
     */
    public int getBeaconGeofencesToRegisterMaxCountIos() {
        return getInteger("beaconGeofencesToRegisterMaxCountIos");
    }

    public int getBetweenScanPeriodBackground() {
        return getInteger("betweenScanPeriodBackground");
    }

    public int getBetweenScanPeriodForeground() {
        return getInteger("betweenScanPeriodForeground");
    }

    public float getGeofenceRecheckingPeriodInSeconds() {
        return getFloat("geofenceRecheckingPeriodInSeconds");
    }

    public float getGeofenceWindowDurationInSeconds() {
        return getFloat("geofenceWindowDurationInSeconds");
    }

    public int getGeofencesToRegisterMaxCountAndroid() {
        return getInteger("geofencesToRegisterMaxCountAndroid");
    }

    public int getGeofencesToRegisterMaxCountIos() {
        return getInteger("geofencesToRegisterMaxCountIos");
    }

    public float getGeofencesToRegisterMaxDistanceInMeters() {
        return getFloat("geofencesToRegisterMaxDistanceInMeters");
    }

    public float getGlobalGeofenceIgnorePeriodSinceLastTriggerInSeconds() {
        return getFloat("globalGeofenceIgnorePeriodSinceLastTriggerInSeconds");
    }

    public boolean getIsGlobalGeofencingEnabled() {
        return getBoolean("isGlobalGeofencingEnabled");
    }

    public boolean getIsLevelGeofencingEnabled() {
        return getBoolean("isLevelGeofencingEnabled");
    }

    public float getLevelGeofenceDistanceToleranceForEnter() {
        return getFloat("levelGeofenceDistanceToleranceForEnter");
    }

    public float getLevelGeofenceDistanceToleranceForExit() {
        return getFloat("levelGeofenceDistanceToleranceForExit");
    }

    public float getLevelGeofenceIgnorePeriodSinceLastTriggerInSeconds() {
        return getFloat("levelGeofenceIgnorePeriodSinceLastTriggerInSeconds");
    }

    public float getLocationWorstAccuracyAccepted() {
        return getFloat("locationWorstAccuracyAccepted");
    }

    public float getRegionTimeoutInterval() {
        return getFloat("regionTimeoutInterval");
    }

    /**
     * Scan and between-scan periods each have separate background and foreground keys, four int
     * settings in all.
     */
    public int getScanPeriodBackground() {
        return getInteger("scanPeriodBackground");
    }

    public int getScanPeriodForeground() {
        return getInteger("scanPeriodForeground");
    }

    public float getSignificantGPSChangeThresholdInMeters() {
        return getFloat("significantGPSChangeThresholdInMeters");
    }
}
