/*
 * Lists the eight geometry kinds, from single points to mixed collections.
 */
package com.brabevel.core.geometry

/**
 * Kind of a [Geometry], one per geometry class.
 */
enum class GeometryType {
    POINT, CIRCLE, LINE_STRING, POLYGON, MULTI_POINT, MULTI_LINE_STRING, MULTI_POLYGON, GEOMETRY_COLLECTION
}
