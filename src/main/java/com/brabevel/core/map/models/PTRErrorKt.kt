/*
 * Maps each PTRError to the string and drawable resources shown to the user, and to a text label
 * for analytics. The title, message and analytics `when` blocks cover every constant with no else
 * branch, so adding an enum constant will not compile until each of them gets an entry. The image
 * mapping has an else branch, so a new constant falls back to the generic picture without notice.
 * JvmName fixes the Java facade name, so Java callers write PTRErrorKt.getTitleId(error) and
 * similar.
 */
@file:JvmName("PTRErrorKt")

package com.brabevel.core.map.models

import androidx.annotation.DrawableRes
import com.brabevel.core.R

/**
 * Most errors share the generic title. InvalidUrl reuses the initialization-failed title, and
 * MapLoadingGenericError has its own.
 */
val PTRError.titleId: Int
    get() {
        return when (this) {
            PTRError.Generic -> R.string.ptr_error_title_generic
            PTRError.NoLocation -> R.string.ptr_error_title_no_location
            PTRError.NoPath -> R.string.ptr_error_title_no_path
            PTRError.NoLocationServices -> R.string.ptr_error_title_no_location_services
            PTRError.NoBluetooth -> R.string.ptr_error_title_no_bluetooth
            PTRError.NoLocationAuthorization -> R.string.ptr_error_title_no_location_authorization
            PTRError.MapRetrievalError -> R.string.ptr_error_title_map_retrieval_error
            PTRError.InvalidUrl -> R.string.initialization_failed_title
            PTRError.NoSite -> R.string.ptr_error_title_generic
            PTRError.NoBuilding -> R.string.ptr_error_title_generic
            PTRError.NoLevel -> R.string.ptr_error_title_generic
            PTRError.NoPoi -> R.string.ptr_error_title_generic
            PTRError.InvalidCoordinate -> R.string.ptr_error_title_generic
            PTRError.MapLoadingGenericError -> R.string.ptr_error_title_map_loading_generic_error
            PTRError.NoLocationPermission -> R.string.ptr_error_title_generic
            PTRError.NoBluetoothPermission -> R.string.ptr_error_title_generic
            PTRError.NoPoiCategory -> R.string.ptr_error_title_generic
        }
    }

/**
 * MapLoadingGenericError has its own title but the generic message. NoPath uses the
 * navigation-failed text instead of a no-path message.
 */
val PTRError.messageId: Int
    get() {
        return when (this) {
            PTRError.Generic -> R.string.ptr_error_message_generic
            PTRError.NoLocation -> R.string.ptr_error_message_no_location
            PTRError.NoPath -> R.string.navigation_failed_message
            PTRError.NoLocationServices -> R.string.ptr_error_message_no_location_services
            PTRError.NoBluetooth -> R.string.ptr_error_message_no_bluetooth
            PTRError.NoLocationAuthorization -> R.string.ptr_error_message_no_location_authorization
            PTRError.MapRetrievalError -> R.string.ptr_error_message_map_retrieval_error
            PTRError.InvalidUrl -> R.string.initialization_failed_message
            PTRError.NoSite -> R.string.ptr_error_message_generic
            PTRError.NoBuilding -> R.string.ptr_error_message_generic
            PTRError.NoLevel -> R.string.ptr_error_message_generic
            PTRError.NoPoi -> R.string.ptr_error_message_generic
            PTRError.InvalidCoordinate -> R.string.ptr_error_message_generic
            PTRError.MapLoadingGenericError -> R.string.ptr_error_message_generic
            PTRError.NoLocationPermission -> R.string.ptr_error_message_generic
            PTRError.NoBluetoothPermission -> R.string.ptr_error_message_generic
            PTRError.NoPoiCategory -> R.string.ptr_error_message_generic
        }
    }

/**
 * Only NoLocation, NoLocationServices and NoBluetooth get a dedicated picture. Every other error,
 * including both permission errors, gets the generic image.
 */
@get:DrawableRes
val PTRError.imageId: Int
    get() {
        return when (this) {
            PTRError.NoLocation -> R.drawable.ic_position_not_available
            PTRError.NoLocationServices -> R.drawable.ic_location_permission
            PTRError.NoBluetooth -> R.drawable.ic_bluetooth_permission
            else -> R.drawable.error_generic
        }
    }

/**
 * Labels are not unique: NoLocation and NoBluetooth report the same text, so the two share one
 * analytics label.
 */
val PTRError.analyticsDescription: String
    get() {
        return when (this) {
            PTRError.Generic -> "Generic"
            PTRError.NoLocation, PTRError.NoBluetooth -> "No GPS or BLE off"
            PTRError.NoPath -> "No path available"
            PTRError.NoLocationServices -> "Location services off"
            PTRError.NoLocationAuthorization -> "NoLocationAuthorization"
            PTRError.MapRetrievalError -> "MapRetrievalError"
            PTRError.InvalidUrl -> "Invalid URL"
            PTRError.NoSite -> "NoSite"
            PTRError.NoBuilding -> "NoBuilding"
            PTRError.NoLevel -> "NoLevel"
            PTRError.NoPoi -> "NoPoi"
            PTRError.InvalidCoordinate -> "InvalidCoordinate"
            PTRError.MapLoadingGenericError -> "MapLoadingGenericError"
            // The permission errors get readable phrases, while most other constants just echo
            // their own name.
            PTRError.NoLocationPermission -> "Location permission off"
            PTRError.NoBluetoothPermission -> "BLE permission off"
            PTRError.NoPoiCategory -> "NoPoiCategory"
        }
    }
