/*
 * Represents a rectangular map area given by north, east, south and west edges, and keeps a
 * matching Mapbox LatLngBounds built at construction. Companion factories turn Mapbox bounds, Site
 * boxes or Building boxes into instances. The site and building paths first run a coordinate range
 * check and yield null when it fails. Spans, intersect and union all delegate to the held
 * LatLngBounds and wrap the result in a new instance, so an existing instance is never modified.
 */
package com.brabevel.core.map.models

import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Site
import com.brabevel.core.positioning.model.BoundingBox

/**
 * PTRMapViewBounds is an object designed to be used in the context of MapViews.
 * It consists of a rectangular bounding box.
 */
data class PTRMapViewBounds(private val northLatitude: Double, private val eastLongitude: Double,
                            private val southLatitude: Double, private val westLongitude: Double): BoundingBox(
    northLatitude, eastLongitude, southLatitude, westLongitude) {

    companion object {
        /**
         * Copies the four edges straight across with no range check, unlike ofSite and ofBuilding.
         */
        internal fun ofLatLngBounds(latLngBounds: LatLngBounds): PTRMapViewBounds {
            return PTRMapViewBounds(latLngBounds.latNorth, latLngBounds.lonEast, latLngBounds.latSouth, latLngBounds.lonWest)
        }

        /**
         * Returns false if any latitude lies outside -90..90 or any longitude outside -180..180.
         * The limits are inclusive, so a north of 90.0 passes and 90.5 fails. Edge order, such as
         * north lying below south, is not checked.
         */
        fun checkBoundingBoxRange(boundingBox: BoundingBox): Boolean {
            var boundingBoxCheckResult = true

            if (boundingBox.northLatitude > 90.0) {
                boundingBoxCheckResult = false
            }

            if (boundingBox.northLatitude < -90.0) {
                boundingBoxCheckResult = false
            }

            if (boundingBox.southLatitude > 90.0) {
                boundingBoxCheckResult = false
            }

            if (boundingBox.southLatitude < -90.0) {
                boundingBoxCheckResult = false
            }

            if (boundingBox.eastLongitude > 180.0) {
                boundingBoxCheckResult = false
            }

            if (boundingBox.eastLongitude < -180.0) {
                boundingBoxCheckResult = false
            }

            if (boundingBox.westLongitude > 180.0) {
                boundingBoxCheckResult = false
            }

            if (boundingBox.westLongitude < -180.0) {
                boundingBoxCheckResult = false
            }

            return boundingBoxCheckResult
        }

        /**
         * Creates a bounding box constrained around a Site
         */
        fun ofSite(site: Site): PTRMapViewBounds? {
            val boundingBox = site.boundingBox
            // A site without a bounding box yields null rather than a default area.
            if (boundingBox != null) {

                val boundingBoxCheck = checkBoundingBoxRange(boundingBox)
                return if (boundingBoxCheck) {
                    PTRMapViewBounds(boundingBox.northLatitude, boundingBox.eastLongitude, boundingBox.southLatitude, boundingBox.westLongitude)
                } else {
                    null
                }

            } else {
                return null
            }
        }

        /**
         * Creates a bounding box constrained around a Building
         */
        fun ofBuilding(building: Building): PTRMapViewBounds? {
            // Unlike ofSite there is no null test here, so the building's box is passed straight
            // to the range check.
            val boundingBox = building.boundingBox

            val boundingBoxCheck = checkBoundingBoxRange(boundingBox)
            return if (boundingBoxCheck) {
                PTRMapViewBounds(boundingBox.northLatitude, boundingBox.eastLongitude, boundingBox.southLatitude, boundingBox.westLongitude)
            } else {
                null
            }
        }
    }

    // The spans are computed on first access and cached.
    private val latitudeSpanLazy = lazy { latLngBounds.latitudeSpan }
    /**
     * These are declared above latLngBounds, which works because each lambda runs only on first
     * access, after construction has set it.
     */
    private val longitudeSpanLazy = lazy { latLngBounds.longitudeSpan }
    /**
     * Built once from the constructor edges; the spans, intersect and union all read this object
     * rather than the four fields.
     */
    internal val latLngBounds: LatLngBounds = LatLngBounds.from(northLatitude, eastLongitude, southLatitude, westLongitude)

    val latitudeSpan
        get() = latitudeSpanLazy.value
    val longitudeSpan
        get() = longitudeSpanLazy.value

    fun intersect(other: PTRMapViewBounds): PTRMapViewBounds? {
        // Mapbox returns null when the two areas do not overlap, and that null is passed on to the
        // caller.
        val intersection = latLngBounds.intersect(other.latLngBounds)
        return if (intersection == null) {
            null
        } else {
            PTRMapViewBounds(intersection.latNorth, intersection.lonEast, intersection.latSouth, intersection.lonWest)
        }
    }

    fun union(other: PTRMapViewBounds): PTRMapViewBounds {
        // Mapbox's union result is used without a null check, so this method always returns an
        // instance.
        val union = latLngBounds.union(other.latLngBounds)
        return PTRMapViewBounds(union.latNorth, union.lonEast, union.latSouth, union.lonWest)
    }
}
