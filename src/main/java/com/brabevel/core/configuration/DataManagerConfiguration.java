/*
 * Read-only view of the data-manager section: cache age, two upload switches, and
 * network-coordinator tuning values such as streak thresholds, slot count and periods. Integers,
 * booleans and floats are each fetched from native code by key on every call, and
 * ConfigurationSection narrows the floats from double.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

public class DataManagerConfiguration extends ConfigurationSection {

    protected DataManagerConfiguration(CppSharedPtr cppConfigurationSection) {
        super(cppConfigurationSection);
    }

    /**
     * The key names seconds, but the value is returned as an int, so fractional seconds cannot be
     * expressed.
     */
    public int getDataCacheMaxAgeSeconds() {
        return getInteger("dataCacheMaxAgeSeconds");
    }

    public boolean getIsBeaconStatusesUploadEnabled() {
        return getBoolean("isBeaconStatusesUploadEnabled");
    }

    public boolean getIsNativeFeatureAvailabilityUploadEnabled() {
        return getBoolean("isNativeFeatureAvailabilityUploadEnabled");
    }

    public int getNetworkCoordinatorBadStreakThreshold() {
        return getInteger("networkCoordinatorBadStreakThreshold");
    }

    public int getNetworkCoordinatorCountPackageSlots() {
        return getInteger("networkCoordinatorCountPackageSlots");
    }

    public float getNetworkCoordinatorDispatchPeriod() {
        return getFloat("networkCoordinatorDispatchPeriod");
    }

    public float getNetworkCoordinatorFlushingPeriod() {
        return getFloat("networkCoordinatorFlushingPeriod");
    }

    public int getNetworkCoordinatorGoodStreakThreshold() {
        return getInteger("networkCoordinatorGoodStreakThreshold");
    }

    public float getNetworkCoordinatorStatusReportPeriod() {
        return getFloat("networkCoordinatorStatusReportPeriod");
    }
}
