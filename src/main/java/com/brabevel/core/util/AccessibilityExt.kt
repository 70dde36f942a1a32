/*
 * @file:JvmName makes Java callers reach this extension through UtilsKt. The check asks the
 * AccessibilityManager on every call, so it follows screen reader changes without caching them.
 */
@file:JvmName("UtilsKt")

package com.brabevel.core.util

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.Context
import android.view.accessibility.AccessibilityManager

/**
 * True only when accessibility is enabled and at least one enabled service gives spoken feedback.
 */
fun Context.isScreenReaderOn(): Boolean {
    val manager = getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
    // When the manager is disabled, no service can be running, so the service list is not queried.
    if (!manager.isEnabled) {
        return false
    }
    val enabledAccessibilityServiceList =
        manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN)
    return enabledAccessibilityServiceList.isNotEmpty()
}
