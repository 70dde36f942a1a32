package com.brabevel.core.management.models

/**
 * Battery level in percent and the charging status (a BatteryManager.BATTERY_STATUS_* value).
 */
class BatteryInfo(val batteryLevel: Float, val chargingState: Int)
