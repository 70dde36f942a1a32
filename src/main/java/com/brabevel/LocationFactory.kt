/*
 * Creates native location objects from coordinates, either bare or tied to a level together with
 * its building and site handles.
 */
package com.brabevel

import com.brabevel.core.geometry.GeoPoint
import com.brabevel.core.management.models.Level
import com.brabevel.core.positioning.model.Location
import com.brabevel.core.util.CppSharedPtr

class LocationFactory private constructor() {
    companion object {
        fun createLocationFromLevel(latLon: GeoPoint, level: Level): CppSharedPtr {
            val building = level.building
            val lat = latLon.lat
            val lon = latLon.lon
            // When the level has no building, the site and building handles passed on are null;
            // only the level handle is always supplied.
            val site = building?.site
            val cppSharedPtr = site?.cppSharedPtr
            val buildingPtr = building?.cppSharedPtr
            val levelPtr = level.cppSharedPtr
            return Location.createLocation0(lat, lon, cppSharedPtr, buildingPtr, levelPtr)
        }

        fun createLocationFromLatLon(latLon: GeoPoint): CppSharedPtr {
            return Location.createLocationFromLatLon0(latLon.lat, latLon.lon)
        }
    }
}
