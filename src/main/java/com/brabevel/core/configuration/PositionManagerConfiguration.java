/*
 * Gives typed, read-only access to the positioning settings of a configuration section held by a
 * native shared pointer. Each getter passes one fixed key string to an inherited reader chosen by
 * its return type: getInteger, getFloat or getBoolean. The key is the getter name without "get"
 * and with its first letter lowered, so getHeadingOffset reads "headingOffset". The class keeps no
 * state of its own; every call reads through the parent, and nothing here writes a value.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

public class PositionManagerConfiguration extends ConfigurationSection
{

  /**
   * Protected, so instances come from this package or a subclass; the pointer is handed unchanged
   * to ConfigurationSection, which every getter then reads through.
   */
  protected PositionManagerConfiguration(CppSharedPtr cppSharedPtr)
  {
    super(cppSharedPtr);
  }

  /**
   * Returned as a raw int code; this class gives no meaning to the numbers and does no range
   * check.
   */
  public int getActivityType()
  {
    return getInteger("activityType");
  }

  public int getBeaconPowerLevel()
  {
    return getInteger("beaconPowerLevel");
  }

  public float getBeaconSilenceTimeInSeconds()
  {
    return getFloat("beaconSilenceTimeInSeconds");
  }

  public float getCodecSelectionWindowDuration()
  {
    return getFloat("codecSelectionWindowDuration");
  }

  /**
   * Background and foreground accuracy modes are separate keys; this class applies no fallback
   * from one to the other.
   */
  public int getGpsAccuracyModeInBackground()
  {
    return getInteger("gpsAccuracyModeInBackground");
  }

  public int getGpsAccuracyModeInForeground()
  {
    return getInteger("gpsAccuracyModeInForeground");
  }

  public float getGpsDistanceFilter()
  {
    return getFloat("gpsDistanceFilter");
  }

  public float getGpsFastestUpdateIntervalInSecondsInBackground()
  {
    return getFloat("gpsFastestUpdateIntervalInSecondsInBackground");
  }

  public float getGpsFastestUpdateIntervalInSecondsInForeground()
  {
    return getFloat("gpsFastestUpdateIntervalInSecondsInForeground");
  }

  public float getGpsSilenceTimeInSeconds()
  {
    return getFloat("gpsSilenceTimeInSeconds");
  }

  public float getGpsUpdateIntervalInSecondsInBackground()
  {
    return getFloat("gpsUpdateIntervalInSecondsInBackground");
  }

  public float getGpsUpdateIntervalInSecondsInForeground()
  {
    return getFloat("gpsUpdateIntervalInSecondsInForeground");
  }

  public float getHeadingOffset()
  {
    return getFloat("headingOffset");
  }

  public boolean getIsBackgroundPositioningEnabled()
  {
    return getBoolean("isBackgroundPositioningEnabled");
  }

  public boolean getIsCoreBluetoothEnabled()
  {
    return getBoolean("isCoreBluetoothEnabled");
  }

  public boolean getIsCoreLocationEnabled()
  {
    return getBoolean("isCoreLocationEnabled");
  }

  public boolean getIsFusionEnabled()
  {
    return getBoolean("isFusionEnabled");
  }

  public boolean getIsGpsEnabled()
  {
    return getBoolean("isGpsEnabled");
  }

  /**
   * This flag and the background and foreground variants below are three independent keys; nothing
   * here combines them, so a caller needing more than one condition must check each itself.
   */
  public boolean getIsGpsTrackingEnabled()
  {
    return getBoolean("isGpsTrackingEnabled");
  }

  public boolean getIsGpsTrackingEnabledInBackground()
  {
    return getBoolean("isGpsTrackingEnabledInBackground");
  }

  public boolean getIsGpsTrackingEnabledInForeground()
  {
    return getBoolean("isGpsTrackingEnabledInForeground");
  }

  public int getOutdoorBuildingInternalIdentifier()
  {
    return getInteger("outdoorBuildingInternalIdentifier");
  }

  public int getOutdoorFacilityInternalIdentifier()
  {
    return getInteger("outdoorFacilityInternalIdentifier");
  }

  public int getOutdoorLevelIndex()
  {
    return getInteger("outdoorLevelIndex");
  }

  public float getSensorSamplingPeriodInSeconds()
  {
    return getFloat("sensorSamplingPeriodInSeconds");
  }

  public boolean getShouldAllowLandscapeDeviceOrientations()
  {
    return getBoolean("shouldAllowLandscapeDeviceOrientations");
  }

  public boolean getShouldEnablePositioningInBackground()
  {
    return getBoolean("shouldEnablePositioningInBackground");
  }

  public boolean getShouldRestartBleWhenCorrupted()
  {
    return getBoolean("shouldRestartBleWhenCorrupted");
  }

  public float getThresholdForFadingPositionInSeconds()
  {
    return getFloat("thresholdForFadingPositionInSeconds");
  }

  public float getThresholdForInvalidatingPosition()
  {
    return getFloat("thresholdForInvalidatingPosition");
  }

  public float getThresholdForLosingPositionInSeconds()
  {
    return getFloat("thresholdForLosingPositionInSeconds");
  }
}
