/*
 * Lists the reasons a path cannot be produced, each with a text type used for lookup, and maps
 * each reason to a PTRError.
 */
package com.brabevel.core.pathfinding

import com.brabevel.core.map.models.PTRError

enum class PTRPathFailure constructor(val type: String) {

    NoLocation("No GPS or BLE off"),
    NoLocationPermission("Location permission off"),
    NoLocationServices("Location services off"),
    NoBluetoothPermission("BLE permission off"),
    NoBluetooth("No GPS or BLE off"),
    NoPath("No path available");

    /**
     * NoPath reaches the else branch and yields PTRError.NoPath.
     */
    fun getPtrError(): PTRError = when(this) {
        NoLocation -> PTRError.NoLocation
        NoBluetooth -> PTRError.NoBluetooth
        NoLocationPermission -> PTRError.NoLocationPermission
        NoLocationServices -> PTRError.NoLocationServices
        NoBluetoothPermission -> PTRError.NoBluetoothPermission
        else -> PTRError.NoPath
    }

    companion object {

        /**
         * Returns the first match in declaration order, so "No GPS or BLE off" yields NoLocation
         * and never NoBluetooth; unknown text yields null.
         */
        fun instance(type: String): PTRPathFailure? = values()
                .firstOrNull { failure -> failure.type == type }
    }
}
