/*
 * Root read-only configuration that takes a native configuration handle and splits it into typed
 * section objects. The constructor passes the handle to ConfigurationWrapper, then asks it for one
 * native section handle per area and wraps each in its Java section class. The getters return
 * those same instances every time. The section objects hold only handles, so each value read goes
 * back to native code.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

@SuppressWarnings("WeakerAccess")
public class Configuration extends ConfigurationWrapper {

    /**
     * Every section is built once in the constructor and never reassigned, so repeated getter
     * calls return the same object.
     */
    private final BannerConfiguration bannerConfiguration;
    private final DataManagerConfiguration dataManagerConfiguration;
    private final GeofenceManagerConfiguration geofenceManagerConfiguration;
    private final LocationSharingConfiguration locationSharingConfiguration;
    private final PathManagerConfiguration pathManagerConfiguration;
    private final PoiManagerConfiguration poiManagerConfiguration;
    private final PositionManagerConfiguration positionManagerConfiguration;
    private final SdkConfiguration sdkConfiguration;
    private final UserInterfaceConfiguration userInterfaceConfiguration;
    private final AppStateManagerConfiguration appStateManagerConfiguration;
    private final AugmentingRealityConfiguration augmentingRealityConfiguration;

    /**
     * super must run first, because each getCpp call below reads the handle that
     * ConfigurationWrapper's constructor stores.
     */
    public Configuration(CppSharedPtr cppConfiguration) {
        super(cppConfiguration);
        // Each section object gets its own handle from a separate native lookup on the stored
        // configuration handle.
        appStateManagerConfiguration = new AppStateManagerConfiguration(getCppAppStateManagerConfiguration());
        augmentingRealityConfiguration = new AugmentingRealityConfiguration(getCppAugmentedRealityManagerConfiguration());
        dataManagerConfiguration = new DataManagerConfiguration(getCppDataManagerConfiguration());
        geofenceManagerConfiguration = new GeofenceManagerConfiguration(getCppGeofenceManagerConfiguration());
        locationSharingConfiguration = new LocationSharingConfiguration(getCppLocationSharingConfiguration());
        pathManagerConfiguration = new PathManagerConfiguration(getCppPathManagerConfiguration());
        poiManagerConfiguration = new PoiManagerConfiguration(getCppPoiManagerConfiguration());
        positionManagerConfiguration = new PositionManagerConfiguration(getCppPositionManagerConfiguration());
        sdkConfiguration = new SdkConfiguration(getCppSdkConfiguration());
        userInterfaceConfiguration = new UserInterfaceConfiguration(getCppUserInterfaceConfiguration());
        bannerConfiguration = new BannerConfiguration(getCppBannerConfiguration());
    }

    public AppStateManagerConfiguration getAppStateManagerConfiguration() {
        return appStateManagerConfiguration;
    }

    public AugmentingRealityConfiguration getAugmentedRealityConfiguration() {
        return augmentingRealityConfiguration;
    }

    public BannerConfiguration getBannerConfiguration() {
        return bannerConfiguration;
    }

    public DataManagerConfiguration getDataManagerConfiguration() {
        return dataManagerConfiguration;
    }

    public GeofenceManagerConfiguration getGeofenceManagerConfiguration() {
        return geofenceManagerConfiguration;
    }

    public LocationSharingConfiguration getLocationSharingConfiguration() {
        return locationSharingConfiguration;
    }

    public PathManagerConfiguration getPathManagerConfiguration() {
        return pathManagerConfiguration;
    }

    public PoiManagerConfiguration getPoiManagerConfiguration() {
        return poiManagerConfiguration;
    }

    public PositionManagerConfiguration getPositionManagerConfiguration() {
        return positionManagerConfiguration;
    }

    public SdkConfiguration getSdkConfiguration() {
        return sdkConfiguration;
    }

    public UserInterfaceConfiguration getUserInterfaceConfiguration() {
        return userInterfaceConfiguration;
    }
}
