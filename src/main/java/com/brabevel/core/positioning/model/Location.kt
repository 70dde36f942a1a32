package com.brabevel.core.positioning.model

import android.os.Parcel
import android.os.Parcelable
import com.brabevel.LocationFactory
import com.brabevel.core.geometry.GeoPoint
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.util.CppSharedPtr

/**
 * Represents a geographical location, consisting of latitude and longitude coordinates with an optional level,
 * an optional site and an optional building.
 */
open class Location : LocationAware, Parcelable {

    /**
     * Wraps a native handle. The public constructors build that handle through LocationFactory and
     * then delegate here.
     */
    internal constructor(cppSharedPtr: CppSharedPtr) : super(cppSharedPtr)

    /**
     * Creates a [Location] object from [GeoPoint]
     *
     * @param latLon A [GeoPoint] which contains latitude, longitude information
     */
    constructor(latLon: GeoPoint) : this(LocationFactory.createLocationFromLatLon(latLon))

    /**
     * Creates a [Location] object from [GeoPoint] and [Level]
     *
     * @param latLon A [GeoPoint] which contains latitude, longitude information
     * @param level A [Level] which contains level information
     */
    constructor(latLon: GeoPoint, level: Level) : this(LocationFactory.createLocationFromLevel(latLon, level))

    /**
     * Latitude of the location
     */
    val lat: Double by lazy { getLat0(cppSharedPtr) }

    /**
     * Longtitude of the location
     */
    val lon: Double by lazy { getLon0(cppSharedPtr) }

    /**
     * Latitude, longtitude information of the location as [GeoPoint]
     */
    val geoPoint: GeoPoint by lazy { getGeoPoint0(cppSharedPtr) }

    /**
     * Level of the location
     */
    val level: Level? by lazy { getLevel0(cppSharedPtr)?.let { acquiredLevel -> Level(acquiredLevel) } }

    /**
     * Site of the location
     */
    val site: Site? by lazy { getSite0(cppSharedPtr)?.let { acquiredSite -> Site(acquiredSite) } }

    /**
     * Building of the location
     */
    val building: Building? by lazy { getBuilding0(cppSharedPtr)?.let { acquiredBuilding -> Building(acquiredBuilding) } }

    /**
     * Only latitude, longitude and level take part. Two locations that differ only in site or
     * building are equal.
     */
    override fun equals(other: Any?): Boolean {

        if (other !is Location) return false
        // Each side is read once through its lazy property, so the native getters run at most once
        // per instance.
        return this.lat == other.lat &&
                this.lon == other.lon &&
                this.level == other.level
    }

    /**
     * Uses the same three fields as equals, so equal locations always hash alike.
     */
    override fun hashCode(): Int {
        // Latitude contributes its raw bits, longitude its folded hash
        var result = lat.toBits()
        // The sum is built in Long arithmetic. The final toInt keeps only the low 32 bits.
        result = result * 31 + lon.hashCode().toLong()
        result = result * 31 + (level?.hashCode() ?: 0)
        return result.toInt()
    }

    override fun toString(): String {
        return "($lat, $lon) R =  @$level "
    }

    /**
     * Returns true if this location contains GEO data, false otherwise.
     *
     * @return true if location contains GEO data
     */
    fun isGeoValid() = isGeoValid0(cppSharedPtr)

    /**
     * Returns true if this location is valid, false otherwise.
     *
     * @return true if location is valid
     */
    fun isValid() = isValid0(cppSharedPtr)

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents() = 0


    /**
     * The whole location travels as a single native byte array. CREATOR reads it back with
     * createByteArray, so both sides must stay one array.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeByteArray(serialize0(cppSharedPtr))
    }

    private external fun serialize0(cppSharedPtr: CppSharedPtr): ByteArray

    private external fun isGeoValid0(cppSharedPtr: CppSharedPtr): Boolean

    private external fun isValid0(cppSharedPtr: CppSharedPtr): Boolean

    internal external fun getLat0(cppSharedPtr: CppSharedPtr): Double

    internal external fun getLon0(cppSharedPtr: CppSharedPtr): Double

    internal external fun getGeoPoint0(cppSharedPtr: CppSharedPtr): GeoPoint

    internal external fun getLevel0(cppSharedPtr: CppSharedPtr): CppSharedPtr?

    internal external fun getSite0(cppSharedPtr: CppSharedPtr): CppSharedPtr?

    internal external fun getBuilding0(cppSharedPtr: CppSharedPtr): CppSharedPtr?


    companion object {
        // Loads the native library before any external function in this class can be called.
        init {
            System.loadLibrary("multiplatform")
        }

        @JvmStatic
        external fun createLocationFromLatLon0(lat: Double, lon: Double): CppSharedPtr

        @JvmStatic
        external fun createLocation0(lat: Double, lon: Double, building: CppSharedPtr?, site: CppSharedPtr?, level: CppSharedPtr?): CppSharedPtr

        @JvmStatic
        internal external fun deserialize0(bytes: ByteArray): CppSharedPtr

        @JvmField
        val CREATOR: Parcelable.Creator<Location> = object : Parcelable.Creator<Location> {
            override fun createFromParcel(source: Parcel): Location {
                // An absent array is passed on as an empty array, so the native deserializer
                // always receives a non-null argument.
                val bytes: ByteArray = source.createByteArray() ?: byteArrayOf()

                val ptr = deserialize0(bytes)
                return Location(ptr)
            }

            override fun newArray(size: Int): Array<Location?> {
                return arrayOfNulls(size)
            }
        }
    }

}
