/*
 * Pairs a required start and end schedule time into one slot.
 */
package com.brabevel.core.map.models

data class PTRPoiTimeSlot(
    val startTime: PTRPoiScheduleTime,
    val endTime: PTRPoiScheduleTime
)
