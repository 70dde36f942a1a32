/*
 * Defines the Int identifiers, 1 to 6, for the system features whose states are sent to native
 * code; IntDef lets lint restrict annotated parameters and types to these values.
 */
package com.brabevel.core.feature

import androidx.annotation.IntDef

@IntDef(SystemFeature.LOCATION, SystemFeature.BLE, SystemFeature.LOCATION_PERMISSION, SystemFeature.BLUETOOTH_PERMISSION, SystemFeature.NOTIFICATIONS_PERMISSION, SystemFeature.AR_SUPPORT)
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE)
annotation class SystemFeature {
    companion object {
        const val LOCATION = 1
        const val BLE = 2
        const val LOCATION_PERMISSION = 3
        const val BLUETOOTH_PERMISSION = 4
        const val NOTIFICATIONS_PERMISSION = 5
        const val AR_SUPPORT = 6
    }
}
