/*
 * Wraps a native location object and exposes its fields as lazily cached properties, each read
 * once through a native getter. The secondary constructor and copy both build a fresh native
 * object through createCalculatedLocation0, passing enums as ordinals. The getters decode those
 * ordinals by indexing values(), so each enum's declaration order is its native encoding.
 * Parceling writes the native object's serialized bytes, and CREATOR rebuilds an instance by
 * deserializing them. toAndroidLocation produces a platform Location, converting heading from
 * radians to degrees.
 */
package com.brabevel.core.positioning.model

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.util.CppSharedPtr

public class CalculatedLocation public constructor(cppSharedPtr: CppSharedPtr) : Location(cppSharedPtr) {

    @JvmOverloads
    public constructor(
        lat: Double = PositioningTypes.INVALID_FLOAT,
        lon: Double = PositioningTypes.INVALID_FLOAT,
        site: Site? = null,
        building: Building? = null,
        levelInfo: Level? = null,
        locationType: LocationType = LocationType.UNKNOWN,
        locationState: LocationState = LocationState.UNKNOWN,
        accuracy: Double = 0.0,
        heading: Double = PositioningTypes.INVALID_FLOAT,
        headingAccuracy: Double = 0.0,
        headingAccuracyClass: HeadingAccuracyClass = HeadingAccuracyClass.LOW,
        timestamp: Long? = null
    ) : this(
        createCalculatedLocation0(lat, lon, site?.cppSharedPtr, building?.cppSharedPtr, levelInfo?.cppSharedPtr, locationType.ordinal, locationState.ordinal, accuracy, heading, headingAccuracy, headingAccuracyClass.ordinal, timestamp ?: System.currentTimeMillis())
    )

    public val type: LocationType get() = typeDelegate.value
    /**
     * The native Int is used directly as an index, so a value outside 0..3 throws
     * ArrayIndexOutOfBoundsException on first read.
     */
    private val typeDelegate = lazy { LocationType.values()[getType0(cppSharedPtr)] }
    public val state: LocationState get() = stateDelegate.value
    private val stateDelegate = lazy { LocationState.values()[getState0(cppSharedPtr)] }
    public val accuracy: Double get() = accuracyDelegate.value
    private val accuracyDelegate = lazy { getAccuracy0(cppSharedPtr) }
    public val heading: Double get() = headingDelegate.value
    private val headingDelegate = lazy { getHeading0(cppSharedPtr) }
    public val headingAccuracy: Double get() = headingAccuracyDelegate.value
    private val headingAccuracyDelegate = lazy { getHeadingAccuracy0(cppSharedPtr) }
    public val headingAccuracyClass: HeadingAccuracyClass get() = headingAccuracyClassDelegate.value
    private val headingAccuracyClassDelegate = lazy { HeadingAccuracyClass.values()[getHeadingAccuracyClass0(cppSharedPtr)] }
    /**
     * Lazy delegates use Kotlin's default synchronized mode, so each native getter runs at most
     * once per instance, even across threads.
     */
    public val timestamp: Long get() = timestampDelegate.value.toLong()
    private val timestampDelegate = lazy { getTimestamp0(cppSharedPtr) }

    public fun toAndroidLocation(): android.location.Location {
        // The provider string is empty, and timestamp is not carried over to the result.
        val location = android.location.Location("")
        location.latitude = lat
        location.longitude = lon
        location.accuracy = accuracy.toFloat()
        // Math.toDegrees treats heading as radians: a heading of PI/2 gives a bearing of 90f.
        location.bearing = Math.toDegrees(heading).toFloat()
        // bearingAccuracyDegrees exists only from API 26, so on older devices the heading accuracy
        // is dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            location.bearingAccuracyDegrees = Math.toDegrees(headingAccuracy).toFloat()
        }
        return location
    }

    public override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the serialized bytes go into the parcel, so createFromParcel must read back exactly
        // one byte array.
        dest.writeByteArray(serializeCalculatedLocation0(cppSharedPtr))
    }

    // Values left null are taken from this location; the timestamp defaults to the current time.
    @JvmOverloads
    public fun copy(lat: Double? = null, lon: Double? = null, site: Site? = null, building: Building? = null, level: Level? = null, locationType: LocationType? = null, locationState: LocationState? = null, accuracy: Double? = null, heading: Double? = null, headingAccuracy: Double? = null, headingAccuracyClass: HeadingAccuracyClass? = null, timestamp: Long? = null): CalculatedLocation {
        val copyLat = lat ?: this.lat
        val copyLon = lon ?: this.lon
        val copySitePtr = site?.cppSharedPtr ?: this.site?.cppSharedPtr
        val copyBuildingPtr = building?.cppSharedPtr ?: this.building?.cppSharedPtr
        val copyLevelPtr = level?.cppSharedPtr ?: this.level?.cppSharedPtr
        val copyState = locationState ?: this.state
        val copyType = locationType ?: this.type
        val copyAccuracy = accuracy ?: this.accuracy
        val copyHeading = heading ?: this.heading
        val copyHeadingAccuracy = headingAccuracy ?: this.headingAccuracy
        val copyHeadingAccuracyClass = headingAccuracyClass ?: this.headingAccuracyClass
        val copyTimestamp = timestamp ?: System.currentTimeMillis()
        // Each call creates a separate native object, even when every argument is null.
        return CalculatedLocation(createCalculatedLocation0(copyLat, copyLon, copySitePtr, copyBuildingPtr, copyLevelPtr, copyType.ordinal, copyState.ordinal, copyAccuracy, copyHeading, copyHeadingAccuracy, copyHeadingAccuracyClass.ordinal, copyTimestamp))
    }

    private external fun serializeCalculatedLocation0(cppSharedPtr: CppSharedPtr): ByteArray
    internal external fun getType0(cppSharedPtr: CppSharedPtr): Int
    internal external fun getState0(cppSharedPtr: CppSharedPtr): Int
    internal external fun getAccuracy0(cppSharedPtr: CppSharedPtr): Double
    internal external fun getHeading0(cppSharedPtr: CppSharedPtr): Double
    internal external fun getHeadingAccuracy0(cppSharedPtr: CppSharedPtr): Double
    internal external fun getHeadingAccuracyClass0(cppSharedPtr: CppSharedPtr): Int
    internal external fun getTimestamp0(cppSharedPtr: CppSharedPtr): Long
    public companion object {
        init {
            System.loadLibrary("multiplatform")
        }
        @JvmStatic
        public external fun createCalculatedLocation0(lat: Double, lon: Double, sitePtr: CppSharedPtr?, buildingPtr: CppSharedPtr?, levelPtr: CppSharedPtr?, locationType: Int, locationState: Int, accuracy: Double, heading: Double, headingAccuracy: Double, headingAccuracyClass: Int, timestamp: Long): CppSharedPtr
        @JvmStatic
        internal external fun deserializeCalculatedLocation0(data: ByteArray): CppSharedPtr
        @JvmField
        public val CREATOR: Parcelable.Creator<CalculatedLocation> = object : Parcelable.Creator<CalculatedLocation> {
            override fun createFromParcel(source: Parcel): CalculatedLocation =
                CalculatedLocation(deserializeCalculatedLocation0(source.createByteArray()!!))

            override fun newArray(size: Int): Array<CalculatedLocation?> = arrayOfNulls(size)
        }
    }
    /**
     * Order is the native encoding: a getter value of 2 decodes to TRANSITION, and TRANSITION is
     * sent as 2.
     */
    public enum class LocationType {
            UNKNOWN,
            OUTDOOR,
            TRANSITION,
            INDOOR;

    }
    /**
     * Here UNKNOWN has ordinal 3, unlike LocationType where it is 0; reordering entries changes
     * what stored values mean.
     */
    public enum class LocationState {
            LOST,
            FADED,
            ACTIVE,
            UNKNOWN;

    }
    public enum class HeadingAccuracyClass {
            LOW,
            HIGH;

    }
}
