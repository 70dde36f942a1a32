/*
 * Owns the handle to a whole native configuration and gives subclasses handles to its sections
 * through protected getters. The configuration comes either from an existing handle passed in, or
 * from native defaults through the no-argument constructor. Each getCpp method runs a native
 * lookup with the stored handle and returns a handle for one section, which the Configuration
 * classes wrap in section objects.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

@SuppressWarnings("ALL")
class ConfigurationWrapper {
    /**
     * This is the same library name that ConfigurationSection loads. Loading a library that is
     * already loaded in the same class loader again has no effect, so both static blocks can run.
     */
    private final static String JNI_LIBRARY_NAME = "multiplatform";

    private final CppSharedPtr cppConfiguration;

    static {
        // Runs when the class is initialized, so the native methods below are bound before either
        // constructor can call createDefaultConfiguration0 or any lookup.
        System.loadLibrary(JNI_LIBRARY_NAME);
    }

    /**
     * Constructs a new instance initialized with default values defined internally.
     */
    protected ConfigurationWrapper() {
        this.cppConfiguration = createDefaultConfiguration0();
    }

    /**
     * Each call performs a new native lookup instead of returning a cached handle.
     */
    protected CppSharedPtr getCppAppStateManagerConfiguration() {
        return getAppStateManagerConfiguration0(this.cppConfiguration);
    }

    protected CppSharedPtr getCppAugmentedRealityManagerConfiguration() {
        return getAugmentedRealityConfiguration0(this.cppConfiguration);
    }

    protected CppSharedPtr getCppBannerConfiguration() {
        return getBannerConfiguration0(this.cppConfiguration);
    }

    protected CppSharedPtr getCppDataManagerConfiguration() {
        return getDataManagerConfiguration0(this.cppConfiguration);
    }

    protected CppSharedPtr getCppGeofenceManagerConfiguration() {
        return getGeofenceManagerConfiguration0(this.cppConfiguration);
    }

    protected CppSharedPtr getCppLocationSharingConfiguration() {
        return getLocationSharingConfiguration0(this.cppConfiguration);
    }

    protected CppSharedPtr getCppPathManagerConfiguration() {
        return getPathManagerConfiguration0(this.cppConfiguration);
    }

    protected CppSharedPtr getCppPoiManagerConfiguration() {
        return getPoiManagerConfiguration0(this.cppConfiguration);
    }

    protected CppSharedPtr getCppPositionManagerConfiguration() {
        return getPositionManagerConfiguration0(this.cppConfiguration);
    }

    protected CppSharedPtr getCppSdkConfiguration() {
        return getSdkConfiguration0(this.cppConfiguration);
    }

    protected CppSharedPtr getCppUserInterfaceConfiguration() {
        return getUserInterfaceConfiguration0(this.cppConfiguration);
    }

    /**
     * Keeps the given handle without checking it, and every section lookup passes it straight to
     * native code.
     */
    protected ConfigurationWrapper(CppSharedPtr cppConfiguration) {
        this.cppConfiguration = cppConfiguration;
    }

    private native CppSharedPtr createDefaultConfiguration0();

    private native CppSharedPtr getAppStateManagerConfiguration0(CppSharedPtr cppConfiguration);

    private native CppSharedPtr getAugmentedRealityConfiguration0(CppSharedPtr cppConfiguration);

    private native CppSharedPtr getBannerConfiguration0(CppSharedPtr cppConfiguration);

    private native CppSharedPtr getDataManagerConfiguration0(CppSharedPtr cppConfiguration);

    private native CppSharedPtr getGeofenceManagerConfiguration0(CppSharedPtr cppConfiguration);

    private native CppSharedPtr getLocationSharingConfiguration0(CppSharedPtr cppConfiguration);

    private native CppSharedPtr getPathManagerConfiguration0(CppSharedPtr cppConfiguration);

    private native CppSharedPtr getPoiManagerConfiguration0(CppSharedPtr cppConfiguration);

    private native CppSharedPtr getPositionManagerConfiguration0(CppSharedPtr cppConfiguration);

    private native CppSharedPtr getSdkConfiguration0(CppSharedPtr cppConfiguration);

    private native CppSharedPtr getUserInterfaceConfiguration0(CppSharedPtr cppConfiguration);
}
