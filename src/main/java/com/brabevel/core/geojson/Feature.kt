/*
 * Feature is a Kotlin handle on a native GeoJSON-style feature, built from parts, from JSON or
 * from an existing pointer. Most properties are read lazily from native code and cached, while id
 * is read at construction. For map display, the layerInternalIdentifier setter takes the
 * geometry's Mapbox feature, tags it with identity, level, building, site and layer ids and copies
 * the attributes into it. mapboxFeature then exposes that result.
 */
package com.brabevel.core.geojson

import com.google.gson.Gson
import com.brabevel.LocationFactory
import com.brabevel.core.geometry.GeoPoint
import com.brabevel.core.geometry.Geometry
import com.brabevel.core.management.models.Level
import com.brabevel.core.positioning.model.BoundingBox
import com.brabevel.core.positioning.model.Location
import com.brabevel.core.positioning.model.LocationAware
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.core.util.CppSharedPtr
import java.util.UUID
import com.mapbox.geojson.Feature as MapboxFeature

open class Feature internal constructor(cppSharedPtr: CppSharedPtr) : LocationAware(cppSharedPtr) {
    companion object {
        init {
            System.loadLibrary("multiplatform")
        }

        @JvmStatic
        external fun createFeature0(
            fid: String,
            typeCode: String,
            geometrySharedPtr: CppSharedPtr,
            locationSharedPtr: CppSharedPtr,
            eid: String,
            attributes: Map<String, Any>?
        ): CppSharedPtr

        @JvmStatic
        external fun createFeatureFromJson0(json: String): Feature
    }

    var id: String
        internal set

    /**
     * Each call gets a fresh random UUID as fid, so two features built from the same arguments
     * still have different ids.
     */
    constructor(
        typeCode: String = "custom",
        externalIdentifier: String = "",
        geometry: Geometry,
        location: Location,
        attributes: Map<String, Any>? = null
    ) : this(
        createFeature0(
            UUID.randomUUID().toString(), typeCode,
            geometry.cppSharedPtr, location.cppSharedPtr, externalIdentifier, attributes
        )
    )

    /**
     * The native call builds a temporary Feature, and only its pointer is kept for this object.
     */
    constructor(json: String) : this(createFeatureFromJson0(json).cppSharedPtr)

    /**
     * Runs for every constructor, so id always starts as the fid stored natively.
     */
    init {
        id = getFid0(cppSharedPtr)
    }

    val eid by lazy {
        getEid0(cppSharedPtr)
    }

    val typeCode by lazy {
        getTypeCode0(cppSharedPtr)
    }
    val geometry by lazy {
        getGeometry0(cppSharedPtr)
    }

    val boundingBox by lazy {
        getBoundingBox0(cppSharedPtr)
    }

    /**
     * Copied once from native code, so getAttribute may see values this cached map does not.
     */
    val attributes: Map<String, Any> by lazy {
        getProperties0(cppSharedPtr)
    }

    val extraData: Map<String, Any> by lazy {
        getExtraData0(cppSharedPtr)
    }

    /**
     * Asks native code on every call, unlike the cached attributes map.
     */
    fun getAttribute(key: String): Any {
        return getProperty0(cppSharedPtr, key)
    }

    fun toJson(): String {
        return toJson0(cppSharedPtr)
    }

    // Builds a native copy of this feature placed on the given level
    internal fun newFeaturePtrWithLevel(level: Level): CppSharedPtr {
        // The copy keeps this feature's fid, eid, type code and attributes. Without a geometry,
        // the location point itself serves as geometry.
        val point = GeoPoint(location.lat, location.lon)
        val locationPtr = LocationFactory.createLocationFromLevel(point, level)
        return createFeature0(
            fid = this.id,
            typeCode = this.typeCode,
            geometrySharedPtr = geometry?.cppSharedPtr ?: point.cppSharedPtr,
            locationSharedPtr = locationPtr,
            eid = this.eid,
            attributes = this.attributes
        )
    }

    override fun equals(other: Any?): Boolean {
        if (other !is Feature) {
            return false
        }

        return isEqual0(cppSharedPtr, other.cppSharedPtr)
    }

    /**
     * Derived from the native string form, so it matches equals only when features that isEqual0
     * judges equal also print the same.
     */
    override fun hashCode(): Int {
        return toString().hashCode()
    }

    override fun toString(): String {
        return toString0(cppSharedPtr)
    }

    private external fun getFid0(thisPtr: CppSharedPtr): String
    private external fun getEid0(thisPtr: CppSharedPtr): String
    private external fun getTypeCode0(thisPtr: CppSharedPtr): String
    private external fun getGeometry0(thisPtr: CppSharedPtr): Geometry?
    private external fun getBoundingBox0(thisPtr: CppSharedPtr): BoundingBox
    private external fun getProperties0(cppSharedPtr: CppSharedPtr): HashMap<String, Any>
    private external fun getExtraData0(cppSharedPtr: CppSharedPtr): Map<String, Any>
    private external fun getProperty0(cppSharedPtr: CppSharedPtr, key: String): Any
    private external fun isEqual0(aSharedPtr: CppSharedPtr, bSharedPtr: CppSharedPtr): Boolean
    private external fun toJson0(cppSharedPtr: CppSharedPtr): String
    private external fun toString0(cppPoi: CppSharedPtr): String

    /**
     * Set only by the layerInternalIdentifier setter, and only when the geometry yields a Mapbox
     * feature.
     */
    private lateinit var _mapboxFeature: MapboxFeature

    /**
     * Reads back the layer id stored on the Mapbox feature, or null before one exists.
     */
    internal var layerInternalIdentifier: String?
        get() {
            if (!::_mapboxFeature.isInitialized) {
                return null
            }
            return _mapboxFeature.getStringProperty("customLayerId")
        }
        set(value) {
            // A null value is ignored and leaves any existing Mapbox feature and layer id
            // unchanged.
            if (value == null) {
                return
            }
            // When the geometry also yields a feature below, this tagged object is replaced, so
            // this line matters only if that lookup returns null.
            if (::_mapboxFeature.isInitialized) {
                _mapboxFeature.addStringProperty("customLayerId", value)
            }
            val mapboxFeature = geometry?.getMapboxFeature()

            // Take over the geometry's map feature and tag it with this feature's identity and attributes
            if (mapboxFeature != null) {
                _mapboxFeature = mapboxFeature
                _mapboxFeature.addStringProperty("fid", this.id)
                _mapboxFeature.addStringProperty("eid", this.eid)
                _mapboxFeature.addStringProperty("typeCode", this.typeCode)
                // Missing level, building or site falls back to PositioningTypes.INVALID_INTEGER,
                // so these keys are always present.
                _mapboxFeature.addNumberProperty(
                    "lvl",
                    location.level?.index ?: PositioningTypes.INVALID_INTEGER
                )
                _mapboxFeature.addNumberProperty(
                    "bid",
                    location.level?.building?.internalIdentifier ?: PositioningTypes.INVALID_INTEGER
                )
                _mapboxFeature.addNumberProperty(
                    "sid",
                    location.level?.building?.site?.internalIdentifier ?: PositioningTypes.INVALID_INTEGER
                )
                _mapboxFeature.addStringProperty("customLayerId", value)
                val gson = Gson()

                // Attributes are added after the fixed keys, so an attribute named "fid" or "lvl"
                // overwrites that tag.
                this.attributes.entries.forEach { attr ->
                    val k = attr.key
                    val v = attr.value

                    // Only String, Long and Double get typed properties. Other values, such as an
                    // Int 5 or a nested map, go through Gson into a JSON element.
                    when (v) {
                        is String -> {
                            _mapboxFeature.addStringProperty(k, v)
                        }
                        is Long -> {
                            _mapboxFeature.addNumberProperty(k, v)
                        }
                        is Double -> {
                            _mapboxFeature.addNumberProperty(k, v)
                        }
                        else -> {
                            _mapboxFeature.addProperty(k, gson.toJsonTree(v))
                        }
                    }
                }
            }
        }

    /**
     * Null until the layerInternalIdentifier setter has built the tagged Mapbox feature.
     */
    internal val mapboxFeature: MapboxFeature?
        get() {
            if (!::_mapboxFeature.isInitialized) {
                return null
            }
            return _mapboxFeature
        }
}
