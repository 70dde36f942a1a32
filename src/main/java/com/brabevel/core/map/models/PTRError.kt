/*
 * Enumerates the map and positioning failures the map layer reports, and picks the one that best
 * explains a failed path. Each constant carries mutable retry and dismiss callbacks, and since
 * enum constants are singletons, each callback is shared by every use of that error.
 */
package com.brabevel.core.map.models

import com.brabevel.core.management.Pointr

enum class PTRError {
    NoLocationServices,
    NoBluetooth,
    NoLocationAuthorization,
    NoLocation,
    NoPath,
    Generic,
    InvalidUrl,
    MapLoadingGenericError,
    MapRetrievalError,
    NoSite,
    NoBuilding,
    NoLevel,
    NoPoi,
    InvalidCoordinate,
    NoLocationPermission,
    NoBluetoothPermission,
    NoPoiCategory;

    var retryAction = null as (() -> Unit)?
    var dismissAction = null as (() -> Unit)?

    companion object {
        fun getPathFailureReason(): PTRError {

            val currentCalculatedLocation = Pointr.getPointr()?.positionManager?.currentCalculatedLocation

            val permissionManager = Pointr.getPointr()?.permissionManager

            if (permissionManager != null) {
                // Checks run in this order, so the first missing prerequisite wins: location
                // services, location permission, Bluetooth permission, Bluetooth, then a current
                // location. Only when all of them pass is NoPath returned.
                return when {
                    !permissionManager.isLocationServicesEnabled -> NoLocationServices
                    !permissionManager.hasLocationPermissionAlwaysOrWhileInUse -> NoLocationPermission
                    !permissionManager.hasBluetoothPermission -> {
                        NoBluetoothPermission
                    }
                    !permissionManager.isBluetoothServicesEnabled -> NoBluetooth
                    currentCalculatedLocation == null -> NoLocation
                    else -> {
                        NoPath
                    }
                }
            } else {
                // With no Pointr instance or permission manager there is nothing to check, so
                // NoPath is the fallback.
                return NoPath
            }
        }
    }
}
