/*
 * Declares a string-keyed store for booleans, doubles, longs, strings and typed objects, with
 * sentinel values for numeric reads.
 */
package com.brabevel.core.db;

public interface KeyValueStore
{

  /**
   * Double.MIN_VALUE is the smallest positive double, not a negative number.
   */
  double INVALID_DOUBLE = Double.MIN_VALUE;
  long INVALID_LONG = Long.MIN_VALUE;

  void deleteValue(String key);

  boolean getBoolean(String key);

  double getDouble(String key);

  long getLong(String key);

  <T> T getObject(String key, Class<T> type);

  String getString(String key);

  void putBoolean(String key, boolean value);

  void putDouble(String key, double value);

  void putLong(String key, long value);

  <T> void putObject(String key, T value, Class<T> type);

  void putString(String key, String value);
}
