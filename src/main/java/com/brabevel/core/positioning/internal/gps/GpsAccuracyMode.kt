/*
 * Declares the allowed GPS accuracy codes, 0 through 7, as a typedef annotation so lint can flag
 * other Ints where a mode is expected.
 */
package com.brabevel.core.positioning.internal.gps

import androidx.annotation.IntDef

@IntDef(
    GpsAccuracyMode.UNKNOWN,
    GpsAccuracyMode.BEST_FOR_NAVIGATION,
    GpsAccuracyMode.BEST,
    GpsAccuracyMode.TEN_METERS,
    GpsAccuracyMode.HUNDRED_METERS,
    GpsAccuracyMode.KM,
    GpsAccuracyMode.THREE_KM,
    GpsAccuracyMode.SIGNIFICANT_ONLY
)
/**
 * SOURCE retention means no check happens at runtime.
 */
@Retention(AnnotationRetention.SOURCE)
internal annotation class GpsAccuracyMode {
    companion object {
        const val UNKNOWN = 0
        const val BEST_FOR_NAVIGATION = 1
        const val BEST = 2
        const val TEN_METERS = 3
        const val HUNDRED_METERS = 4
        const val KM = 5
        const val THREE_KM = 6
        const val SIGNIFICANT_ONLY = 7
    }
}
