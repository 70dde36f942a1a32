/*
 * Holds the on/off switches for a map widget's features and lets them travel between Android
 * components as a Parcelable. Settings live in two places: some are fields on the outer class, and
 * the rest sit in the nested MapFragmentConfiguration, which the outer getters and setters forward
 * to. Augmented reality, quick access and focusing on the first user location fall back to the
 * global configuration reached through Pointr.getPointr() until a setter records an explicit
 * value. The companion offers preset factories that start from the defaults and switch groups of
 * features off.
 */
package com.brabevel.core.map.viewmodels

import android.os.Parcel
import android.os.Parcelable
import com.brabevel.core.management.Pointr

/**
 * PTRMapWidgetConfiguration allows developers to configure the features required in their map widget.
 */
class PTRMapWidgetConfiguration() : Parcelable{
    /*
     Part of the settings is kept in and delegated to MapFragmentConfiguration
     */
    internal var mapFragmentConfiguration: MapFragmentConfiguration = MapFragmentConfiguration()

    /**
     * Null means no explicit choice, so isQuickAccessEnabled derives the answer from global
     * settings and the loaded categories.
     */
    private var quickAccessEnabled: Boolean? = null

    /**
     * Explicit choice for the property below; while it is null the getter reads the global
     * user-interface setting, and yields true if Pointr or any link in that chain is null.
     */
    private var shouldFocusOverride: Boolean? = null
        var shouldFocusOnFirstUserLocation: Boolean
            get() = shouldFocusOverride ?: Pointr.getPointr()?.configurationManager
                ?.globalConfiguration?.userInterfaceConfiguration
                ?.shouldFocusOnFirstUserLocation ?: true
            set(value) {shouldFocusOverride = value}

    /**
     * Only read once augmentingRealityOverridden is true; before that the global augmented-reality
     * setting decides, so this default of true does not by itself enable the feature.
     */
    private var augmentingRealityEnabled: Boolean = true
    private var augmentingRealityOverridden = false

    /**
     * Switches held directly on this class, all on by default; the switches without a field here
     * are forwarded to mapFragmentConfiguration.
     */
    private var searchEnabled = true
    private var routeSummaryEnabled = true
    private var buildingLevelSelectorEnabled = true
    private var loadingViewEnabled = true
    private var exitButtonShown = true


    fun isAppBannerEnabled(): Boolean {
        return mapFragmentConfiguration.isAppBannerEnabled()
    }

    fun isAugmentingRealityEnabled(): Boolean {
        // Example: with no setter call and a global augmented-reality configuration whose
        // isEnabled is false, this returns false; after setAugmentingRealityEnabled(true) it
        // returns true whatever the global value is, and with no Pointr instance it returns true.
        return if (augmentingRealityOverridden)
            augmentingRealityEnabled
        else
            Pointr.getPointr()?.configurationManager?.globalConfiguration
                ?.augmentedRealityConfiguration?.isEnabled ?: true
    }

    fun isBuildingLevelSelectorEnabled(): Boolean {
        return buildingLevelSelectorEnabled
    }

    fun isExitButtonShown(): Boolean {
        return exitButtonShown
    }

    fun isJoystickEnabled(): Boolean {
        return mapFragmentConfiguration.isJoystickEnabled()
    }

    fun isLoadingViewEnabled(): Boolean {
        return loadingViewEnabled
    }

    fun isLocationEnabled(): Boolean {
        return mapFragmentConfiguration.isLocationEnabled()
    }

    fun isMapTrackingModeButtonEnabled(): Boolean {
        return mapFragmentConfiguration.isMapTrackingModeButtonEnabled()
    }

    fun isMapTrackingModeHandlerEnabled(): Boolean {
        return mapFragmentConfiguration.isMapTrackingModeHandlerEnabled()
    }

    fun isPathFindingEnabled(): Boolean {
        return mapFragmentConfiguration.isPathFindingEnabled()
    }

    fun isPoiDetailViewEnabled(): Boolean {
        return mapFragmentConfiguration.isPoiDetailViewEnabled()
    }

    fun isQuickAccessEnabled(): Boolean {
        // Example: with no override, search categories enabled globally and three categories
        // loaded, the result is true; if the list is empty, or Pointr, its poi manager or the list
        // is null, the comparison with false fails and the result is false. An explicit
        // setQuickAccessEnabled value skips both lookups.
        return quickAccessEnabled
                ?: ((Pointr.getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.isSearchCategoriesEnabled
                        ?: false) && (Pointr.getPointr()?.poiManager?.getCategories()?.isEmpty() == false))
    }

    fun isRouteFooterViewEnabled(): Boolean {
        return mapFragmentConfiguration.isRouteFooterViewEnabled()
    }

    fun isRouteHeaderViewEnabled(): Boolean {
        return mapFragmentConfiguration.isRouteHeaderViewEnabled()
    }

    fun isRouteSummaryEnabled(): Boolean {
        return routeSummaryEnabled
    }

    fun isSearchEnabled(): Boolean {
        return searchEnabled
    }

    fun setAppBannerEnabled(appBannerEnabled: Boolean) {
        mapFragmentConfiguration.setAppBannerEnabled(appBannerEnabled)
    }

    fun setAugmentingRealityEnabled(augmentingRealityEnabled: Boolean) {
        // Setting the override flag as well means isAugmentingRealityEnabled ignores the global
        // setting from now on; nothing in this class clears the flag.
        this.augmentingRealityEnabled = augmentingRealityEnabled
        augmentingRealityOverridden = true
    }

    fun setBuildingLevelSelectorEnabled(buildingLevelSelectorEnabled: Boolean) {
        this.buildingLevelSelectorEnabled = buildingLevelSelectorEnabled
    }

    fun setExitButtonShown(exitButtonShown: Boolean) {
        this.exitButtonShown = exitButtonShown
    }

    fun setJoystickEnabled(joystickEnabled: Boolean) {
        mapFragmentConfiguration.setJoystickEnabled(joystickEnabled)
    }

    fun setLoadingViewEnabled(loadingViewEnabled: Boolean) {
        this.loadingViewEnabled = loadingViewEnabled
    }

    fun setLocationEnabled(locationEnabled: Boolean) {
        mapFragmentConfiguration.setLocationEnabled(locationEnabled)
    }

    fun setMapTrackingModeButtonEnabled(mapTrackingModeButtonEnabled: Boolean) {
        mapFragmentConfiguration.setMapTrackingModeButtonEnabled(mapTrackingModeButtonEnabled)

    }

    fun setMapTrackingModeHandlerEnabled(mapTrackingModeHandlerEnabled: Boolean) {
        mapFragmentConfiguration.setMapTrackingModeHandlerEnabled(mapTrackingModeHandlerEnabled)
    }

    fun setPathFindingEnabled(pathFindingEnabled: Boolean) {
        mapFragmentConfiguration.setPathFindingEnabled(pathFindingEnabled)
    }

    fun setPoiDetailViewEnabled(poiDetailViewEnabled: Boolean) {
        mapFragmentConfiguration.setPoiDetailViewEnabled(poiDetailViewEnabled)
    }

    fun setQuickAccessEnabled(quickAccessEnabled: Boolean) {
        this.quickAccessEnabled = quickAccessEnabled
    }

    fun setRouteFooterViewEnabled(routeFooterViewEnabled: Boolean) {
        mapFragmentConfiguration.setRouteFooterViewEnabled(routeFooterViewEnabled)
    }

    fun setRouteHeaderViewEnabled(routeHeaderViewEnabled: Boolean) {
        mapFragmentConfiguration.setRouteHeaderViewEnabled(routeHeaderViewEnabled)
    }

    fun setRouteSummaryEnabled(routeSummaryEnabled: Boolean) {
        this.routeSummaryEnabled = routeSummaryEnabled
    }

    fun setSearchEnabled(searchEnabled: Boolean) {
        this.searchEnabled = searchEnabled
    }

    /**
     * Writes fourteen bytes, 1 for on and 0 for off, in a fixed order that the Parcel constructor
     * reads back byte for byte, so adding, removing or reordering a line here needs the same
     * change there. Forwarded switches and augmented reality are written through their getters, so
     * the resolved value is stored, for example the global augmented-reality setting when no
     * override exists.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (searchEnabled) 1 else 0)
        parcel.writeByte(if (routeSummaryEnabled) 1 else 0)
        parcel.writeByte(if (isRouteHeaderViewEnabled()) 1 else 0)
        parcel.writeByte(if (isRouteFooterViewEnabled()) 1 else 0)
        parcel.writeByte(if (buildingLevelSelectorEnabled) 1 else 0)
        parcel.writeByte(if (loadingViewEnabled) 1 else 0)
        parcel.writeByte(if (isPathFindingEnabled()) 1 else 0)
        parcel.writeByte(if (isPoiDetailViewEnabled()) 1 else 0)
        parcel.writeByte(if (isAugmentingRealityEnabled()) 1 else 0)
        parcel.writeByte(if (exitButtonShown) 1 else 0)
        parcel.writeByte(if (isJoystickEnabled()) 1 else 0)
        parcel.writeByte(if (isLocationEnabled()) 1 else 0)
        parcel.writeByte(if (isMapTrackingModeButtonEnabled()) 1 else 0)
        parcel.writeByte(if (isAppBannerEnabled()) 1 else 0)
    }

    /**
     * No file descriptors are written, so the contents flag is 0.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Starts from the primary constructor's defaults, then reads the bytes in writeToParcel order,
     * treating any nonzero byte as true. Augmented reality is restored through its setter, so the
     * restored copy treats that value as an explicit override and no longer follows the global
     * setting.
     */
    constructor(parcel: Parcel) : this() {
        searchEnabled = parcel.readByte() != 0.toByte()
        routeSummaryEnabled = parcel.readByte() != 0.toByte()
        setRouteHeaderViewEnabled(parcel.readByte() != 0.toByte())
        setRouteFooterViewEnabled(parcel.readByte() != 0.toByte())
        buildingLevelSelectorEnabled = parcel.readByte() != 0.toByte()
        loadingViewEnabled = parcel.readByte() != 0.toByte()
        setPathFindingEnabled(parcel.readByte() != 0.toByte())
        setPoiDetailViewEnabled(parcel.readByte() != 0.toByte())
        setAugmentingRealityEnabled(parcel.readByte() != 0.toByte())
        exitButtonShown = parcel.readByte() != 0.toByte()
        setJoystickEnabled(parcel.readByte() != 0.toByte())
        setLocationEnabled(parcel.readByte() != 0.toByte())
        setMapTrackingModeButtonEnabled(parcel.readByte() != 0.toByte())
        setAppBannerEnabled(parcel.readByte() != 0.toByte())

    }

    /**
     * Holds the switches that the outer class forwards to, with its own nine-byte Parcelable
     * format for when it is parcelled on its own; the outer class writes the forwarded values
     * through its own byte layout instead.
     */
    class MapFragmentConfiguration() : Parcelable {
        /**
         * Joystick is the only switch here that is off by default, and none of the preset
         * factories changes it.
         */
        private var joystickEnabled = false
        private var locationEnabled = true
        private var pathFindingEnabled = true
        private var poiDetailViewEnabled = true
        private var routeHeaderViewEnabled = true
        private var routeFooterViewEnabled = true
        private var mapTrackingModeButtonEnabled = true
        private var mapTrackingModeHandlerEnabled: Boolean = true
        private var appBannerEnabled = true


        fun isAppBannerEnabled(): Boolean {
            return appBannerEnabled
        }

        fun isJoystickEnabled(): Boolean {
            return joystickEnabled
        }

        fun isLocationEnabled(): Boolean {
            return locationEnabled
        }

        fun isMapTrackingModeButtonEnabled(): Boolean {
            return mapTrackingModeButtonEnabled
        }

        fun isMapTrackingModeHandlerEnabled(): Boolean {
            return mapTrackingModeHandlerEnabled
        }

        fun isPathFindingEnabled(): Boolean {
            return pathFindingEnabled
        }

        fun isPoiDetailViewEnabled(): Boolean {
            return poiDetailViewEnabled
        }

        fun isRouteFooterViewEnabled(): Boolean {
            return routeFooterViewEnabled
        }

        fun isRouteHeaderViewEnabled(): Boolean {
            return routeHeaderViewEnabled
        }


        fun setAppBannerEnabled(appBannerEnabled: Boolean) {
            this.appBannerEnabled = appBannerEnabled
        }

        fun setJoystickEnabled(joystickEnabled: Boolean) {
            this.joystickEnabled = joystickEnabled
        }

        fun setLocationEnabled(locationEnabled: Boolean) {
            this.locationEnabled = locationEnabled
        }

        fun setMapTrackingModeButtonEnabled(mapTrackingModeButtonEnabled: Boolean) {
            this.mapTrackingModeButtonEnabled = mapTrackingModeButtonEnabled
        }

        fun setMapTrackingModeHandlerEnabled(mapTrackingModeHandlerEnabled: Boolean) {
            this.mapTrackingModeHandlerEnabled = mapTrackingModeHandlerEnabled
        }

        fun setPathFindingEnabled(pathFindingEnabled: Boolean) {
            this.pathFindingEnabled = pathFindingEnabled
        }

        fun setPoiDetailViewEnabled(poiDetailViewEnabled: Boolean) {
            this.poiDetailViewEnabled = poiDetailViewEnabled
        }

        fun setRouteFooterViewEnabled(routeFooterViewEnabled: Boolean) {
            this.routeFooterViewEnabled = routeFooterViewEnabled
        }

        fun setRouteHeaderViewEnabled(routeHeaderViewEnabled: Boolean) {
            this.routeHeaderViewEnabled = routeHeaderViewEnabled
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The byte order must match the Parcel constructor below.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeByte(if (joystickEnabled) 1 else 0)
            parcel.writeByte(if (locationEnabled) 1 else 0)
            parcel.writeByte(if (pathFindingEnabled) 1 else 0)
            parcel.writeByte(if (poiDetailViewEnabled) 1 else 0)
            parcel.writeByte(if (routeHeaderViewEnabled) 1 else 0)
            parcel.writeByte(if (routeFooterViewEnabled) 1 else 0)
            parcel.writeByte(if (mapTrackingModeButtonEnabled) 1 else 0)
            parcel.writeByte(if (mapTrackingModeHandlerEnabled) 1 else 0)
            parcel.writeByte(if (appBannerEnabled) 1 else 0)

        }

        /**
         * Reads the nine bytes in writeToParcel order; a nonzero byte means true.
         */
        constructor(parcel: Parcel) : this() {
            joystickEnabled = parcel.readByte() != 0.toByte()
            locationEnabled = parcel.readByte() != 0.toByte()
            pathFindingEnabled = parcel.readByte() != 0.toByte()
            poiDetailViewEnabled = parcel.readByte() != 0.toByte()
            routeHeaderViewEnabled = parcel.readByte() != 0.toByte()
            routeFooterViewEnabled = parcel.readByte() != 0.toByte()
            mapTrackingModeButtonEnabled = parcel.readByte() != 0.toByte()
            mapTrackingModeHandlerEnabled = parcel.readByte() != 0.toByte()
            appBannerEnabled = parcel.readByte() != 0.toByte()

        }

        /**
         * A companion named CREATOR compiles to a static CREATOR field on this class, which is
         * where Android looks for a Parcelable's creator.
         */
        companion object CREATOR : Parcelable.Creator<MapFragmentConfiguration> {
            override fun createFromParcel(parcel: Parcel): MapFragmentConfiguration {
                return MapFragmentConfiguration(parcel)
            }

            override fun newArray(size: Int): Array<MapFragmentConfiguration?> {
                // Returns size empty slots for the caller to fill.
                return arrayOfNulls(size)
            }
        }


    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PTRMapWidgetConfiguration> = object : Parcelable.Creator<PTRMapWidgetConfiguration> {
            override fun createFromParcel(parcel: Parcel): PTRMapWidgetConfiguration {
                return PTRMapWidgetConfiguration(parcel)
            }

            override fun newArray(size: Int): Array<PTRMapWidgetConfiguration?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Every outer field switch is on, the three fallback switches follow the global settings,
         * and every forwarded switch is on except the joystick.
         */
        @JvmStatic
        fun defaultConfiguration(): PTRMapWidgetConfiguration {
            return PTRMapWidgetConfiguration()
        }

        /**
         * Turns off location along with path finding, route summary, route header and footer, and
         * both tracking-mode switches; search, the level selector and POI details stay on.
         */
        @JvmStatic
        fun locationDisabledConfiguration(): PTRMapWidgetConfiguration {
            return PTRMapWidgetConfiguration().apply {
                setLocationEnabled(false)
                setPathFindingEnabled(false)
                setRouteSummaryEnabled(false)
                setMapTrackingModeButtonEnabled(false)
                setMapTrackingModeHandlerEnabled(false)
                setRouteHeaderViewEnabled(false)
                setRouteFooterViewEnabled(false)
            }
        }

        /**
         * Hides search, route summary, the level selector, the loading view, POI details, route
         * header and footer, and the tracking-mode button; location, path finding and the
         * tracking-mode handler keep their defaults.
         */
        @JvmStatic
        fun mapOnlyConfiguration(): PTRMapWidgetConfiguration {
            return PTRMapWidgetConfiguration().apply {
                setSearchEnabled(false)
                setRouteSummaryEnabled(false)
                setBuildingLevelSelectorEnabled(false)
                setLoadingViewEnabled(false)
                setPoiDetailViewEnabled(false)
                setRouteHeaderViewEnabled(false)
                setRouteFooterViewEnabled(false)
                setMapTrackingModeButtonEnabled(false)

            }
        }

        /**
         * Disables path finding, the route summary and the route header and footer, leaving
         * location and both tracking-mode switches on.
         */
        @JvmStatic
        fun pathFindingDisabledConfiguration(): PTRMapWidgetConfiguration {
            return PTRMapWidgetConfiguration().apply {
                setPathFindingEnabled(false)
                setRouteSummaryEnabled(false)
                setRouteHeaderViewEnabled(false)
                setRouteFooterViewEnabled(false)

            }
        }
    }
}
