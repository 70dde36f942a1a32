/*
 * Defines the Int states reported together with a SystemFeature; IntDef lets lint restrict
 * annotated parameters and types to these constants, and SOURCE retention means the annotation is
 * absent at runtime.
 */
package com.brabevel.core.feature

import androidx.annotation.IntDef

@IntDef(
    SystemFeatureState.OFF,
    SystemFeatureState.ON,
    SystemFeatureState.WHILE_IN_USE,
    SystemFeatureState.ALWAYS,
    SystemFeatureState.UNSUPPORTED,
    SystemFeatureState.DENIED,
    SystemFeatureState.PROVISIONAL,
    SystemFeatureState.CORRUPTED,
    SystemFeatureState.BLE_CORRUPTED,
    SystemFeatureState.AR_DEVICE_NOT_COMPATIBLE,
    SystemFeatureState.AR_OS_NOT_COMPATIBLE,
    SystemFeatureState.AR_SUPPORTED,
    SystemFeatureState.AR_ARCORE_NOT_INSTALLED,
    SystemFeatureState.AR_ARCORE_USER_DECLINED_INSTALLATION,
    SystemFeatureState.AR_APK_TOO_OLD,
    SystemFeatureState.AR_SDK_TOO_OLD,
)
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE)
annotation class SystemFeatureState {
    /**
     * The values are not contiguous: 1, 7 and 15 through 19 are unused, and the AR group runs from
     * 12 to 14 and then jumps to 20, so comparisons should use the named constants rather than
     * numeric ranges.
     */
    companion object {
        // For BLE and Location Services
        const val OFF = 2
        const val ON = 3

        // For permissions and feature support
        const val WHILE_IN_USE = 4
        const val ALWAYS = 5
        const val UNSUPPORTED = 6
        const val DENIED = 8
        const val PROVISIONAL = 11

        // Corrupted
        const val CORRUPTED = 9
        const val BLE_CORRUPTED = 10

        // AR-specific
        const val AR_DEVICE_NOT_COMPATIBLE = 12
        const val AR_OS_NOT_COMPATIBLE = 13
        const val AR_SUPPORTED = 14
        const val AR_ARCORE_NOT_INSTALLED = 20
        const val AR_ARCORE_USER_DECLINED_INSTALLATION = 21
        const val AR_APK_TOO_OLD = 22
        const val AR_SDK_TOO_OLD = 23
    }
}
