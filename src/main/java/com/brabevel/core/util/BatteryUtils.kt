/*
 * Turns a battery broadcast into BatteryInfo holding a percentage and a status code.
 */
package com.brabevel.core.util

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import com.brabevel.core.management.models.BatteryInfo

object BatteryUtils {

    /**
     * Reads the sticky battery broadcast; null when the system has none.
     */
    @JvmStatic
    fun obtainBatteryInfo(context: Context): BatteryInfo? =
        obtainBatteryInfo(context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED)))

    @JvmStatic
    fun obtainBatteryInfo(intent: Intent?): BatteryInfo? {
        intent ?: return null
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        // Missing extras read as -1 and give null. A scale of 0 is rejected too, which guards the
        // division below.
        if (level < 0 || scale <= 0) return null
        // For example, level 45 with scale 50 gives 90.0. A missing status becomes
        // BATTERY_STATUS_UNKNOWN.
        return BatteryInfo(level * 100f / scale, intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN))
    }
}
