/*
 * Editable configuration built on a native configuration made by createDefaultConfiguration0,
 * exposed through Mutable section objects that have setters. The constructor creates that
 * configuration through ConfigurationWrapper, then wraps one section handle per area. The getters
 * return those same objects, so edits made through them write to the native sections obtained from
 * that one configuration. The getters narrow the return types to the Mutable classes but keep the
 * section names used by Configuration.
 */
package com.brabevel.core.configuration;

/**
 * Unlike Configuration, this class takes no handle from outside, and no constructor here wraps an
 * existing native configuration.
 */
public class MutableConfiguration extends ConfigurationWrapper {

    /**
     * Each field is set once in the constructor and never reassigned, so a caller holding a
     * section keeps editing the same native section for as long as this object lives.
     */
    private final MutableBannerConfiguration bannerConfiguration;
    private final MutableDataManagerConfiguration dataManagerConfiguration;
    private final MutableGeofenceManagerConfiguration geofenceManagerConfiguration;
    private final MutableLocationSharingConfiguration locationSharingConfiguration;
    private final MutablePathManagerConfiguration pathManagerConfiguration;
    private final MutablePoiManagerConfiguration poiManagerConfiguration;
    private final MutablePositionManagerConfiguration positionManagerConfiguration;
    private final MutableSdkConfiguration sdkConfiguration;
    private final MutableUserInterfaceConfiguration userInterfaceConfiguration;
    private final MutableAppStateManagerConfiguration appStateManagerConfiguration;

    public MutableConfiguration() {
        // The no-argument super constructor calls createDefaultConfiguration0. It must finish
        // before the getCpp calls below, because they all read the handle it stores.
        super();
        appStateManagerConfiguration = new MutableAppStateManagerConfiguration(getCppAppStateManagerConfiguration());
        dataManagerConfiguration = new MutableDataManagerConfiguration(getCppDataManagerConfiguration());
        geofenceManagerConfiguration = new MutableGeofenceManagerConfiguration(getCppGeofenceManagerConfiguration());
        locationSharingConfiguration = new MutableLocationSharingConfiguration(getCppLocationSharingConfiguration());
        pathManagerConfiguration = new MutablePathManagerConfiguration(getCppPathManagerConfiguration());
        poiManagerConfiguration = new MutablePoiManagerConfiguration(getCppPoiManagerConfiguration());
        positionManagerConfiguration = new MutablePositionManagerConfiguration(getCppPositionManagerConfiguration());
        sdkConfiguration = new MutableSdkConfiguration(getCppSdkConfiguration());
        userInterfaceConfiguration = new MutableUserInterfaceConfiguration(getCppUserInterfaceConfiguration());
        bannerConfiguration = new MutableBannerConfiguration(getCppBannerConfiguration());
    }

    public MutableAppStateManagerConfiguration getAppStateManagerConfiguration() {
        return appStateManagerConfiguration;
    }

    public MutableBannerConfiguration getBannerConfiguration() {
        return bannerConfiguration;
    }

    public MutableDataManagerConfiguration getDataManagerConfiguration() {
        return dataManagerConfiguration;
    }

    public MutableGeofenceManagerConfiguration getGeofenceManagerConfiguration() {
        return geofenceManagerConfiguration;
    }

    public MutableLocationSharingConfiguration getLocationSharingConfiguration() {
        return locationSharingConfiguration;
    }

    public MutablePathManagerConfiguration getPathManagerConfiguration() {
        return pathManagerConfiguration;
    }

    public MutablePoiManagerConfiguration getPoiManagerConfiguration() {
        return poiManagerConfiguration;
    }

    public MutablePositionManagerConfiguration getPositionManagerConfiguration() {
        return positionManagerConfiguration;
    }

    public MutableSdkConfiguration getSdkConfiguration() {
        return sdkConfiguration;
    }

    public MutableUserInterfaceConfiguration getUserInterfaceConfiguration() {
        return userInterfaceConfiguration;
    }
}
