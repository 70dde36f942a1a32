package com.brabevel.core.management.models

/**
 * Component values related to the action (what is done with the location)
 * of a deep link.
 */
enum class PTRDeepLinkActionType {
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
    coordinate,

    /**
     * Describes pathfinding
     */
    pathfinding,

    /**
     * Describes a static path
     */
    staticPath,

    /**
     * Describes a category
     */
    category
}
