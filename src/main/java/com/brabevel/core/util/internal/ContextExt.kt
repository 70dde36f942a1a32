/*
 * Small Context and POI helpers: a POI name taken from an attribute keyed by the default locale,
 * screen interactivity, a missing-system-feature check and a typed getSystemService.
 */
package com.brabevel.core.util.internal

import android.content.Context
import android.os.PowerManager
import com.brabevel.core.poi.models.Poi
import java.util.Locale

/**
 * Uses the attribute 'name_' plus the default locale, such as name_en_US; a missing or non-String
 * value falls back to name.
 */
internal fun getLocalizedPoiName(poi: Poi): String {
    return with(poi) {
        val key = getLocalizedPoiNameAttributeKey()
        if (attributes.containsKey(key)) (attributes[key] as? String) ?: name else name
    }
}

internal fun getLocalizedPoiNameAttributeKey(): String {
    return "name_" + Locale.getDefault().toString()
}

internal fun Context.isScreenInteractive(): Boolean {
    val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
    return powerManager.isInteractive
}

fun Context.missingSystemFeature(name: String) = !packageManager.hasSystemFeature(name)

/**
 *  A reified inline function for getSystemService
 */
internal inline fun <reified T> Context.getService(serviceName: String) = getSystemService(serviceName) as T
