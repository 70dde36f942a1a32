/*
 * Integer lifecycle state constants, grouped under an annotation that is discarded after
 * compilation.
 */
package com.brabevel.core.management.models

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class PointrAppState {
    companion object {
        const val UNKNOWN = 0
        const val LAUNCHING = 1
        const val FOREGROUND = 2
        const val BACKGROUND = 3
    }
}
