/*
 * Compile-time names for a storage file and the keys of values kept in it.
 */
package com.brabevel.core.util.internal

internal object StorageKeyConstants {

    const val POINTR_FILE_NAME = "PointrSDK"
    const val POINTR_STATE = "POINTR_STATE"
    const val POINTR_KEEP_CPU_ON = "POINTR_KEEP_CPU_ON"
    const val POINTR_STARTED_AS_SERVICE = "POINTR_STARTED_AS_SERVICE"
    const val POINTR_SERVICE_PARAMS ="POINTR_SERVICE_PARAMS"

}
