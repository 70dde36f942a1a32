/*
 * Lists the kinds of data the management layer handles, with readable names for logging or
 * display.
 */
package com.brabevel.core.management.models

enum class DataType {
    Poi,
    Beacons,
    Obstacles,
    Configuration,
    Zone,
    Maps,
    Graph,
    Versions,
    Geofence,
    Codec,
    Sites,
    FeatureType;

    override fun toString(): String {
        // Each constant maps to text identical to its declared name, so Versions gives "Versions".
        return when (this) {
            Poi -> "Poi"
            Beacons -> "Beacons"
            Obstacles -> "Obstacles"
            Configuration -> "Configuration"
            Versions -> "Versions"
            Graph -> "Graph"
            Maps -> "Maps"
            Geofence -> "Geofence"
            Codec -> "Codec"
            Sites -> "Sites"
            Zone -> "Zone"
            FeatureType -> "FeatureType"
            else -> "(unrecognised type)"
        }
    }
}
