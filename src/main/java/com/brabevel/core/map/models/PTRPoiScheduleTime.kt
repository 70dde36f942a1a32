/*
 * Holds hours and minutes plus an offset in minutes; no ranges are checked.
 */
package com.brabevel.core.map.models

data class PTRPoiScheduleTime(val hours: Int,
                              val minutes: Int,
                              val offsetMinutes: Int)
