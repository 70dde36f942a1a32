/*
 * Read-only view of the location-sharing section: a switch for seeing other people online, ages
 * and poll or upload intervals in seconds as floats, and two upload switches for on-site and
 * off-site. Each getter reads its key from native code on every call.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

public class LocationSharingConfiguration extends ConfigurationSection {

    protected LocationSharingConfiguration(CppSharedPtr cppConfigurationSection) {
        super(cppConfigurationSection);
    }

    public boolean getIsSeeOtherPeopleOnlineEnabled() {
        return getBoolean("isSeeOtherPeopleOnlineEnabled");
    }

    public float getMaxAgeAssetLocationsInSeconds() {
        return getFloat("maxAgeAssetLocationsInSeconds");
    }

    public float getMaxAgeOnlineLocationsInSeconds() {
        return getFloat("maxAgeOnlineLocationsInSeconds");
    }

    public float getOnlineLocationPollFrequencyInSeconds() {
        return getFloat("onlineLocationPollFrequencyInSeconds");
    }

    public float getPositionUploadIntervalBackgroundInSeconds() {
        return getFloat("positionUploadIntervalBackgroundInSeconds");
    }

    /**
     * This key is separate from the background interval key, so the two intervals are read
     * independently.
     */
    public float getPositionUploadIntervalInSeconds() {
        return getFloat("positionUploadIntervalInSeconds");
    }

    public boolean getShouldUploadLocationDataOffSite() {
        return getBoolean("shouldUploadLocationDataOffSite");
    }

    public boolean getShouldUploadLocationDataOnSite() {
        return getBoolean("shouldUploadLocationDataOnSite");
    }
}
