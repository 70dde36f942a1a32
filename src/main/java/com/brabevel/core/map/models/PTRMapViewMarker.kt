/*
 * Defines a map marker as a Feature backed by a native shared pointer. The public constructors
 * build that pointer through markerPtr, which stores the identifier, a point and a location, plus
 * name and overlap flag as feature properties. The lazy properties later read these values back
 * from the feature and cache the first value read. Equality treats two markers as the same when
 * either their id or their eid matches.
 */
package com.brabevel.core.map.models

import com.brabevel.FeatureFactory.createMarkerFeature
import com.brabevel.core.geojson.Feature
import com.brabevel.core.geometry.GeoPoint
import com.brabevel.core.management.models.Level
import com.brabevel.core.positioning.model.Location
import com.brabevel.core.util.CppSharedPtr
import java.util.UUID

open class PTRMapViewMarker internal constructor(cppSharedPtr: CppSharedPtr) : Feature(cppSharedPtr) {

    /**
     * When a level is given it is attached to the Location; the point itself carries only latitude
     * and longitude. The identifier defaults to a fresh random UUID string.
     */
    constructor(identifier: String = UUID.randomUUID().toString(),
                latitude: Double,
                longitude: Double,
                name: String? = null,
                shouldAllowOverlap: Boolean? = null,
                level: Level) : this(markerPtr(identifier,
            GeoPoint(latitude, longitude).cppSharedPtr,
            Location(GeoPoint(latitude, longitude), level).cppSharedPtr,
            name,
            shouldAllowOverlap))

    /**
     * Same as the level-taking constructor but the Location is built without a level, so level may
     * later read as null.
     */
    constructor(identifier: String = UUID.randomUUID().toString(),
                latitude: Double,
                longitude: Double,
                name: String? = null,
                shouldAllowOverlap: Boolean? = null): this(markerPtr(identifier,
            GeoPoint(latitude, longitude).cppSharedPtr,
            Location(GeoPoint(latitude, longitude)).cppSharedPtr,
            name,
            shouldAllowOverlap))

    // region Methods

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PTRMapViewMarker

        // Two markers are equal if either their id or their eid matches. Since either key alone can
        // make them equal, hashCode depends only on the class.
        return !(other.id != id && other.eid != eid)
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    // endregion

    // region Companion object

    internal companion object {
        private fun markerPtr(identifier: String, pointPtr: CppSharedPtr, locationPtr: CppSharedPtr, name: String?, shouldAllowOverlap: Boolean?): CppSharedPtr {

            // Encodes the nullable flag as an integer property, 1 for true, 0 for false and -1 for
            // null, so the absent case survives storage.
            val shouldAllowOverlapInternal = when (shouldAllowOverlap) {
                true -> 1
                false -> 0
                null -> -1
            }

            // A null name is stored as an empty string, so text later reads back "" rather than
            // null.
            val properties = mapOf<String, Any>(
                    "name" to name.orEmpty(),
                    "shouldAllowOverlap" to shouldAllowOverlapInternal
            )

            return createMarkerFeature(pointPtr, locationPtr, identifier, properties).cppSharedPtr
        }
    }

    // endregion

    open val text: String? by lazy { getAttribute("name") as? String }
    /**
     * Latitude, longitude and level come from the feature's location, not from its point.
     */
    val latitude: Double by lazy { location.lat }
    /**
     * Exposes eid, one of the two keys that equals compares.
     */
    val identifier: String by lazy { eid }
    val level: Level? by lazy { location.level }
    val longitude: Double by lazy { location.lon }
    val shouldAllowOverlap: Boolean? by lazy {
        // Reads the stored integer back as a Long: 1L maps to true, 0L to false, and any other
        // value, such as the -1 written for null, maps to null.
        val shouldAllowOverlapInternal = getAttribute("shouldAllowOverlap") as Long
        when (shouldAllowOverlapInternal) {
            0L -> false
            1L -> true
            else -> null
        }
    }

    /**
     * Returns a new marker wrapping the pointer from newFeaturePtrWithLevel; the result is a plain
     * PTRMapViewMarker even when called on a subclass.
     */
    internal fun newPTRMapViewMarkerWithLevel(level: Level): PTRMapViewMarker {
        return PTRMapViewMarker(newFeaturePtrWithLevel(level))
    }

}
