package com.brabevel.core.management.models

/**
 * Component values related to the location (where you want the navigation to be triggered)
 * of a deep link.
 */
enum class PTRDeepLinkLocationType {
    /**
     * Describes a site value
     */
    site,

    /**
     * Describes a building
     */
    building,

    /**
     * Describes a floor
     */
    level,

    /**
     * Describes a POI
     */
    poi,

    /**
     * Describes a coordinate
     */
    coordinate
}
