/*
 * Exposes product feature flags of a configuration section as booleans, each read by getBoolean
 * with a key equal to the getter name minus "get", such as "assetTracking".
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

public class ProductConfiguration extends ConfigurationSection
{

  /**
   * Protected; the native pointer goes straight to the parent.
   */
  protected ProductConfiguration(CppSharedPtr cppSharedPtr)
  {
    super(cppSharedPtr);
  }

  public boolean getAnalytics()
  {
    return getBoolean("analytics");
  }

  public boolean getAnalyticsPlus()
  {
    return getBoolean("analyticsPlus");
  }

  public boolean getAssetTracking()
  {
    return getBoolean("assetTracking");
  }

  public boolean getBluedotGeofence()
  {
    return getBoolean("bluedotGeofence");
  }

  public boolean getMapsWayfinding()
  {
    return getBoolean("mapsWayfinding");
  }

  public boolean getMapsWayfindingPlus()
  {
    return getBoolean("mapsWayfindingPlus");
  }
}
