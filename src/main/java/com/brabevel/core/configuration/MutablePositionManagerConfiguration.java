/*
 * Gives write access to the position manager configuration section. Each setter forwards its
 * argument to setInteger, setFloat or setBoolean under a key equal to the setter name without the
 * set prefix and with the first letter lowered. Several settings come as separate background and
 * foreground keys, and some near-synonyms are distinct entries. Setting one key of such a group
 * leaves the rest unchanged. No argument is validated or clamped before it is passed on.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

public class MutablePositionManagerConfiguration extends PositionManagerConfiguration {

    protected MutablePositionManagerConfiguration(CppSharedPtr controlledByObject) {
        super(controlledByObject);
    }

    /**
     * Activity type, beacon power level and the two GPS accuracy modes are plain int codes; any
     * int is forwarded unchecked, so an out-of-range code reaches storage as given.
     */
    public void setActivityType( int value )
    {
        setInteger("activityType", value);
    }

    public void setBeaconPowerLevel( int value )
    {
        setInteger("beaconPowerLevel", value);
    }

    public void setBeaconSilenceTimeInSeconds( float value )
    {
        setFloat("beaconSilenceTimeInSeconds", value);
    }

    public void setGpsAccuracyModeInBackground( int value )
    {
        setInteger("gpsAccuracyModeInBackground", value);
    }

    public void setGpsAccuracyModeInForeground( int value )
    {
        setInteger("gpsAccuracyModeInForeground", value);
    }

    /**
     * Fastest and regular update intervals each exist for background and foreground, giving four
     * separate float keys that must be set one by one.
     */
    public void setGpsFastestUpdateIntervalInSecondsInBackground( float value )
    {
        setFloat("gpsFastestUpdateIntervalInSecondsInBackground", value);
    }

    public void setGpsFastestUpdateIntervalInSecondsInForeground( float value )
    {
        setFloat("gpsFastestUpdateIntervalInSecondsInForeground", value);
    }

    public void setGpsSilenceTimeInSeconds( float value )
    {
        setFloat("gpsSilenceTimeInSeconds", value);
    }

    public void setGpsUpdateIntervalInSecondsInBackground( float value )
    {
        setFloat("gpsUpdateIntervalInSecondsInBackground", value);
    }

    public void setGpsUpdateIntervalInSecondsInForeground( float value )
    {
        setFloat("gpsUpdateIntervalInSecondsInForeground", value);
    }

    public void setHeadingOffset( float value )
    {
        setFloat("headingOffset", value);
    }

    /**
     * isBackgroundPositioningEnabled and shouldEnablePositioningInBackground are different keys;
     * calling one setter does not set the other.
     */
    public void setIsBackgroundPositioningEnabled( boolean value )
    {
        setBoolean("isBackgroundPositioningEnabled", value);
    }

    public void setIsCoreBluetoothEnabled( boolean value )
    {
        setBoolean("isCoreBluetoothEnabled", value);
    }

    public void setIsCoreLocationEnabled( boolean value )
    {
        setBoolean("isCoreLocationEnabled", value);
    }

    public void setIsFusionEnabled( boolean value )
    {
        setBoolean("isFusionEnabled", value);
    }

    public void setIsGpsEnabled( boolean value )
    {
        setBoolean("isGpsEnabled", value);
    }

    /**
     * GPS tracking has three independent keys: a general one plus background and foreground
     * variants, each written only by its own setter.
     */
    public void setIsGpsTrackingEnabled( boolean value )
    {
        setBoolean("isGpsTrackingEnabled", value);
    }

    public void setIsGpsTrackingEnabledInBackground( boolean value )
    {
        setBoolean("isGpsTrackingEnabledInBackground", value);
    }

    public void setIsGpsTrackingEnabledInForeground( boolean value )
    {
        setBoolean("isGpsTrackingEnabledInForeground", value);
    }

    public void setShouldAllowLandscapeDeviceOrientations( boolean value )
    {
        setBoolean("shouldAllowLandscapeDeviceOrientations", value);
    }

    public void setShouldEnablePositioningInBackground( boolean value )
    {
        setBoolean("shouldEnablePositioningInBackground", value);
    }

    public void setShouldRestartBleWhenCorrupted( boolean value )
    {
        setBoolean("shouldRestartBleWhenCorrupted", value);
    }

    /**
     * The fading, invalidating and losing thresholds are three separate float keys; the
     * invalidating one has no InSeconds suffix in its key, unlike the other two.
     */
    public void setThresholdForFadingPositionInSeconds( float value )
    {
        setFloat("thresholdForFadingPositionInSeconds", value);
    }

    public void setThresholdForInvalidatingPosition( float value )
    {
        setFloat("thresholdForInvalidatingPosition", value);
    }

    public void setThresholdForLosingPositionInSeconds( float value )
    {
        setFloat("thresholdForLosingPositionInSeconds", value);
    }

}
