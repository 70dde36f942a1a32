/*
 * Reads SDK connection and identity settings through inherited typed readers, one fixed key per
 * getter: getString for URLs and identifiers, getInteger for shortDeviceIdentifierMaxAge,
 * getStringList for the UUID list.
 */
package com.brabevel.core.configuration;

import com.brabevel.core.util.CppSharedPtr;

import java.util.List;

public class SdkConfiguration extends ConfigurationSection
{

  protected SdkConfiguration(CppSharedPtr cppSharedPtr)
  {
    super(cppSharedPtr);
  }

  public String getBaseUrl()
  {
    return getString("baseUrl");
  }

  public String getClientIdentifier()
  {
    return getString("clientIdentifier");
  }

  public String getMapBaseUrl()
  {
    return getString("mapBaseUrl");
  }

  public int getShortDeviceIdentifierMaxAge()
  {
    return getInteger("shortDeviceIdentifierMaxAge");
  }

  public String getStyleJsonUrl()
  {
    return getString("styleJsonUrl");
  }

  public List<String> getUuidList()
  {
    return getStringList("uuidList");
  }
}
