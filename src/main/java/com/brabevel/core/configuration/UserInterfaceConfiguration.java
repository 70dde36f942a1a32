/*
 * Provides typed reads of map and user interface settings from a configuration section, each
 * getter delegating to getInteger, getFloat, getString or getBoolean with a fixed key taken from
 * its own name. Colours come back as raw strings and unit choices as int codes, so parsing and
 * range checks fall to the caller; no getter here validates or clamps.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

public class UserInterfaceConfiguration extends ConfigurationSection
{

  protected UserInterfaceConfiguration(CppSharedPtr cppSharedPtr)
  {
    super(cppSharedPtr);
  }

  public int getAccessibilityAnnouncePeriodInSec()
  {
    return getInteger("accessibilityAnnouncePeriodInSec");
  }

  /**
   * The Color and Colour spellings are two distinct keys read separately; neither getter falls
   * back to the other, so each returns only what was stored under its own spelling.
   */
  public String getAccuracyCircleStaticColor()
  {
    return getString("accuracyCircleStaticColor");
  }

  public String getAccuracyCircleStaticColour()
  {
    return getString("accuracyCircleStaticColour");
  }

  public float getDefaultLocationZoomLevel()
  {
    return getFloat("defaultLocationZoomLevel");
  }

  public boolean getDisableScreenDimDuringWayfinding()
  {
    return getBoolean("disableScreenDimDuringWayfinding");
  }

  public int getDistanceUnit()
  {
    return getInteger("distanceUnit");
  }

  public boolean getEnableDynamicMinimumZoomLevel()
  {
    return getBoolean("enableDynamicMinimumZoomLevel");
  }

  public float getFlyOverAnimationDuration()
  {
    return getFloat("flyOverAnimationDuration");
  }

  public float getFlyOverAnimationHeading()
  {
    return getFloat("flyOverAnimationHeading");
  }

  public boolean getIsSearchCategoriesEnabled()
  {
    return getBoolean("isSearchCategoriesEnabled");
  }

  /**
   * The map widget timeouts are one int key each, read independently; nothing here orders them or
   * checks that they are positive.
   */
  public int getMapWidgetLocationDataTimeoutInSeconds()
  {
    return getInteger("mapWidgetLocationDataTimeoutInSeconds");
  }

  public int getMapWidgetMapTilesTimeoutInSeconds()
  {
    return getInteger("mapWidgetMapTilesTimeoutInSeconds");
  }

  public int getMapWidgetMapUrlTimeoutInSeconds()
  {
    return getInteger("mapWidgetMapUrlTimeoutInSeconds");
  }

  public int getMapWidgetPathDataTimeoutInSeconds()
  {
    return getInteger("mapWidgetPathDataTimeoutInSeconds");
  }

  public int getMapWidgetPoiDataTimeoutInSeconds()
  {
    return getInteger("mapWidgetPoiDataTimeoutInSeconds");
  }

  public int getMapWidgetSiteDataTimeoutInSeconds()
  {
    return getInteger("mapWidgetSiteDataTimeoutInSeconds");
  }

  /**
   * Zoom scale and zoom level bounds use four separate keys; this class does not check that a
   * minimum is below its maximum.
   */
  public float getMaxZoomScale()
  {
    return getFloat("maxZoomScale");
  }

  public float getMaximumZoomLevel()
  {
    return getFloat("maximumZoomLevel");
  }

  public float getMinZoomScale()
  {
    return getFloat("minZoomScale");
  }

  public float getMinimumZoomLevel()
  {
    return getFloat("minimumZoomLevel");
  }

  public String getPathColor()
  {
    return getString("pathColor");
  }

  public float getPathDirectionThresholdInMeters()
  {
    return getFloat("pathDirectionThresholdInMeters");
  }

  public float getPathWidth()
  {
    return getFloat("pathWidth");
  }

  public boolean getShouldFocusOnFirstUserLocation()
  {
    return getBoolean("shouldFocusOnFirstUserLocation");
  }
}
