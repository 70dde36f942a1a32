package com.brabevel.core.map.models

// Day-schedule model (that contains time-slots) to support multiple time schedules in a single day
data class PTRPoiDaySchedule(
    val mapOfTimeSlots : Map<Int, List<PTRPoiTimeSlot>>
)
