package com.brabevel.core.geofence

import com.brabevel.core.geometry.GeoCircle

/**
 * A circular geofence the native core wants watched by the system; eventType is 0 for an enter and
 * 1 for an exit.
 */
class GeofenceServiceEvent(val id: String, val geoCircle: GeoCircle, var eventType: Int)
