/*
 * Persists values in a native store as strings: each typed put converts its value to text or JSON
 * and calls putValue0, and each typed get reads the text back through getString and parses it.
 * getString turns any native failure into null, and the typed getters map null or unparsable text
 * to false, a sentinel number or null. The native library must be loaded, done once in the static
 * block, before any native method runs.
 */
package com.brabevel.core.db;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brabevel.core.nativecore.wrappers.Plog;
import com.brabevel.core.util.CppSharedPtr;

public final class InternalKeyValueStore implements KeyValueStore
{

  /**
   * Runs at class initialization, so the native methods below resolve before the first instance is
   * used; without it they would throw UnsatisfiedLinkError.
   */
  static
  {
    System.loadLibrary("multiplatform");
  }

  private final CppSharedPtr nativeStore;
  private final Gson gson;

  public InternalKeyValueStore(CppSharedPtr nativeCore)
  {
    this.nativeStore = nativeCore;
    this.gson = new Gson();
  }

  @Override
  public final void deleteValue(String key)
  {
    deleteValue0(nativeStore, key);
  }

  @Override
  public final boolean getBoolean(String key)
  {
    // Boolean.parseBoolean gives true only for "true" in any letter case, so stored text like "1"
    // or "yes" reads as false.
    String value = getString(key);
    if (value == null)
    {
      return false;
    }
    try
    {
      return Boolean.parseBoolean(value);
    }
    catch (NumberFormatException e)
    {
      Plog.w("Can not parse stored boolean");
    }
    return false;
  }

  @Override
  public final double getDouble(String key)
  {
    String value = getString(key);
    if (value == null)
    {
      return KeyValueStore.INVALID_DOUBLE;
    }

    // Example: stored "2.5" returns 2.5; stored "abc" logs a warning and returns INVALID_DOUBLE.
    try
    {
      return Double.parseDouble(value);
    }
    catch (NumberFormatException e)
    {
      Plog.w("Can not parse stored double");
    }
    return KeyValueStore.INVALID_DOUBLE;
  }

  @Override
  public final long getLong(String key)
  {
    String value = getString(key);
    if (value == null)
    {
      return KeyValueStore.INVALID_LONG;
    }

    try
    {
      return Long.parseLong(value);
    }
    catch (NumberFormatException e)
    {
      Plog.w("Can not parse stored long");
    }
    return KeyValueStore.INVALID_LONG;
  }

  @Override
  public final Object getObject(String key, Class type)
  {
    String json = getString(key);
    try
    {
      return gson.fromJson(json, type);
    }
    catch (JsonSyntaxException e)
    {
      Plog.w("Could not parse persisted object. Error message: " + e.getMessage());
    }
    return null;
  }

  @Override
  public final String getString(String key)
  {
    try
    {
      return getValue0(nativeStore, key);
    }
    catch (Error | Exception e)
    {
      Plog.w("Error retrieving value with key = " + key + " \n Error =  " + e.getMessage());
      return null;
    }
  }

  @Override
  public final void putBoolean(String key, boolean value)
  {
    String newVal = Boolean.toString(value);
    putValue0(nativeStore, key, newVal);
  }

  @Override
  public final void putDouble(String key, double value)
  {
    String newVal = String.valueOf(value);
    putValue0(nativeStore, key, newVal);
  }

  @Override
  public final void putLong(String key, long value)
  {
    String newVal = String.valueOf(value);
    putValue0(nativeStore, key, newVal);
  }

  @Override
  public final void putObject(String key, Object value, Class type)
  {
    String serializedObject = gson.toJson(value, type);
    putValue0(nativeStore, key, serializedObject);
  }

  @Override
  public final void putString(String key, String value)
  {
    putValue0(nativeStore, key, value);
  }

  private native void deleteValue0(CppSharedPtr nativePointer, String key);

  private native String getValue0(CppSharedPtr nativePointer, String key);

  private native void putValue0(CppSharedPtr nativePointer, String key, String value);
}
