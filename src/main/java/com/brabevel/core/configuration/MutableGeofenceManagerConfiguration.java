/*
 * Gives write access to the geofence manager configuration section. Each setter makes one
 * inherited typed setter call, under a key equal to its name without the set prefix and with the
 * first letter lowered. For example, setScanPeriodForeground(1100) calls
 * setInteger("scanPeriodForeground", 1100). Counts and scan periods are ints, the seconds, meters
 * and tolerance values are floats, and the two enable switches are booleans. No value is
 * range-checked here, so negative or zero arguments are forwarded as given.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

public class MutableGeofenceManagerConfiguration extends GeofenceManagerConfiguration {

    protected MutableGeofenceManagerConfiguration(CppSharedPtr controlledByObject) {
        super(controlledByObject);
    }

    /**
     * The maximum count for beacon geofences on iOS is its own key, separate from the general iOS
     * and Android maximum counts set further down.
     */
    public void setBeaconGeofencesToRegisterMaxCountIos( int value )
    {
        setInteger("beaconGeofencesToRegisterMaxCountIos", value);
    }

    public void setBetweenScanPeriodBackground( int value )
    {
        setInteger("betweenScanPeriodBackground", value);
    }

    public void setBetweenScanPeriodForeground( int value )
    {
        setInteger("betweenScanPeriodForeground", value);
    }

    public void setGeofenceRecheckingPeriodInSeconds( float value )
    {
        setFloat("geofenceRecheckingPeriodInSeconds", value);
    }

    public void setGeofenceWindowDurationInSeconds( float value )
    {
        setFloat("geofenceWindowDurationInSeconds", value);
    }

    /**
     * The Android and iOS limits are separate keys; setting one leaves the other as it was, so
     * configuring both platforms needs both calls.
     */
    public void setGeofencesToRegisterMaxCountAndroid( int value )
    {
        setInteger("geofencesToRegisterMaxCountAndroid", value);
    }

    public void setGeofencesToRegisterMaxCountIos( int value )
    {
        setInteger("geofencesToRegisterMaxCountIos", value);
    }

    public void setGeofencesToRegisterMaxDistanceInMeters( float value )
    {
        setFloat("geofencesToRegisterMaxDistanceInMeters", value);
    }

    /**
     * Enter and exit tolerances are distinct keys, so a symmetric tolerance needs both setters
     * called with the same float.
     */
    public void setGlobalGeofenceDistanceToleranceForEnter( float value )
    {
        setFloat("globalGeofenceDistanceToleranceForEnter", value);
    }

    public void setGlobalGeofenceDistanceToleranceForExit( float value )
    {
        setFloat("globalGeofenceDistanceToleranceForExit", value);
    }

    /**
     * Global and level ignore periods, like the global and level enable switches, are independent
     * keys; changing the global ones does not touch the level ones.
     */
    public void setGlobalGeofenceIgnorePeriodSinceLastTriggerInSeconds( float value )
    {
        setFloat("globalGeofenceIgnorePeriodSinceLastTriggerInSeconds", value);
    }

    public void setIsGlobalGeofencingEnabled( boolean value )
    {
        setBoolean("isGlobalGeofencingEnabled", value);
    }

    public void setIsLevelGeofencingEnabled( boolean value )
    {
        setBoolean("isLevelGeofencingEnabled", value);
    }

    public void setLevelGeofenceIgnorePeriodSinceLastTriggerInSeconds( float value )
    {
        setFloat("levelGeofenceIgnorePeriodSinceLastTriggerInSeconds", value);
    }

    public void setLocationWorstAccuracyAccepted( float value )
    {
        setFloat("locationWorstAccuracyAccepted", value);
    }

    public void setRegionTimeoutInterval( float value )
    {
        setFloat("regionTimeoutInterval", value);
    }

    public void setScanPeriodBackground( int value )
    {
        setInteger("scanPeriodBackground", value);
    }

    public void setScanPeriodForeground( int value )
    {
        setInteger("scanPeriodForeground", value);
    }

    public void setSignificantGPSChangeThresholdInMeters( float value )
    {
        setFloat("significantGPSChangeThresholdInMeters", value);
    }

}
