/*
 * Internal slot variant where the start time may be null but the end time is required.
 */
package com.brabevel.core.map.models

internal data class PTRPoiTimeSlotInternal(
    val startTime: PTRPoiScheduleTime?,
    val endTime: PTRPoiScheduleTime
)
