/*
 * Represents a point of interest backed by a native object referenced through a CppSharedPtr, with
 * marker behaviour inherited from PTRMapViewMarker. Most properties are lazy, so each native
 * getter runs on first read and the result is kept for that instance. Logo and tags fall back to
 * the inherited extraData map when the native value is empty. Equality, hashing, toString and
 * parceling all rely on native code, and a Poi crosses a Parcel as a native-serialized string that
 * deserialize0 turns back into a pointer.
 */
package com.brabevel.core.poi.models

import android.os.Parcel
import android.os.Parcelable
import com.brabevel.core.map.models.PTRMapViewMarker
import com.brabevel.core.map.models.PTRPoiDaySchedule
import com.brabevel.core.map.models.PoiDetailButton
import com.brabevel.core.positioning.model.LocationAware
import com.brabevel.core.util.CppSharedPtr

class Poi(cppSharedPtr: CppSharedPtr) : PTRMapViewMarker(cppSharedPtr), Parcelable {

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<Poi> {
            override fun createFromParcel(parcel: Parcel): Poi? {
                // Rebuilds the Poi through the Parcel constructor, which deserializes the string
                // written by writeToParcel.
                return Poi(parcel)
            }

            override fun newArray(size: Int): Array<Poi?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Gives null for a null input or when the native check says the object is not a POI;
         * otherwise the new Poi wraps the same CppSharedPtr as loc.
         */
        fun fromLocationAware(loc: LocationAware?): Poi? {
            return if (loc != null && isPoi0(loc.cppSharedPtr)) {
                Poi(loc.cppSharedPtr)
            } else {
                null
            }
        }

        const val poiSoonThresholdInMinutes = 30

        init {
            // Companion initializers run in order, so the library loads after CREATOR is built but
            // before any native call can be made.
            System.loadLibrary("multiplatform")
        }

        @JvmStatic
        @Suppress("KotlinJniMissingFunction")
        private external fun deserialize0(serializedGraphNode: String): CppSharedPtr

        @JvmStatic
        @Suppress("KotlinJniMissingFunction")
        private external fun isEqual0(aSharedPtr: CppSharedPtr, bSharedPtr: CppSharedPtr): Boolean

        @JvmStatic
        @Suppress("KotlinJniMissingFunction")
        private external fun isPoi0(cppPoi: CppSharedPtr): Boolean
    }

    // region essentials
    constructor(parcel: Parcel) : this(deserialize0(parcel.readString() ?: ""))

    /**
     * Although lazy, this is read during construction by the text initializer, so getTitle0 runs
     * for every Poi built; text keeps that value even if it is reassigned later.
     */
    val name: String by lazy {
        getTitle0(cppSharedPtr)
    }

    /**
     * The default implementation returns the same value as the 'name'
     * property.
     */
    override var text: String = name

    val description: String by lazy {
        getDescription0(cppSharedPtr)
    }

    val keywords: List<String> by lazy {
        getKeywords0(cppSharedPtr)
    }

    val searchType: String by lazy {
        getSearchType0(cppSharedPtr)
    }

    val imageUrl: String by lazy {
        getImageUrl0(cppSharedPtr)
    }

    val iconUrl: String by lazy {
        getIconUrl0(cppSharedPtr)
    }
    // endregion

    // region getters with fallback
    private val logoUrlKey = "logoUrl"

    /**
     * The native URL wins when non-empty; otherwise extraData["logoUrl"] is used only if it is a
     * String, so a number stored there yields null.
     */
    val logo: String? by lazy {
        val logoFromCore = getLogoUrl0(cppSharedPtr)

        if (logoFromCore.isNullOrEmpty()) {
            val logoFromExtraData = extraData[logoUrlKey]
            if (logoFromExtraData is String) logoFromExtraData else null
        } else {
            logoFromCore
        }
    }
    // endregion

    // region concealed

    val maxRating: Float? by lazy {
        getRatingMax0(cppSharedPtr)
    }

    val rating: Float? by lazy {
        getRating0(cppSharedPtr)
    }

    val numberOfRatings: Int? by lazy {
        getNumberOfRatings0(cppSharedPtr)
    }

    val priceSign: String by lazy {
        getPriceSign0(cppSharedPtr)
    }

    val priceMax: Int? by lazy {
        getPriceMax0(cppSharedPtr)
    }

    val price: Int? by lazy {
        getPrice0(cppSharedPtr)
    }

    val openHours: PTRPoiDaySchedule by lazy {
        getOpenHours0(cppSharedPtr)
    }

    val imageUrls: List<String> by lazy {
        getImages0(cppSharedPtr)
    }

    private val tagsKey = "tags"
    @Suppress("UNCHECKED_CAST")
    val tags: List<String>? by lazy {
        // When the native list is null or empty, extraData["tags"] is used only if it is a List
        // whose elements are all Strings; that check backs the unchecked cast, so ["a", 1] gives
        // null, while an empty stored list passes all() and gives an empty list.
        val tagsFromCore = getTags0(cppSharedPtr)

        if (tagsFromCore == null || tagsFromCore.isEmpty()) {
            try {
                (extraData[tagsKey] as? List<*>)?.takeIf {
                    it.all { element -> element is String }
                } as List<String>?
            } catch (e: Exception) {
                // Any exception while reading or casting the fallback yields null instead of
                // propagating.
                null
            }
        } else {
            tagsFromCore
        }
    }
    // endregion

    val buttons: List<PoiDetailButton> by lazy {
        getButtons0(cppSharedPtr)
    }

    // region core methods
    @Suppress("KotlinJniMissingFunction")
    private external fun serialize0(cppSharedPtr: CppSharedPtr): String

    @Suppress("KotlinJniMissingFunction")
    private external fun toString0(cppPoi: CppSharedPtr): String

    @Suppress("KotlinJniMissingFunction")
    private external fun getTitle0(cppPoi: CppSharedPtr): String

    @Suppress("KotlinJniMissingFunction")
    private external fun getDescription0(cppPoi: CppSharedPtr): String

    @Suppress("KotlinJniMissingFunction")
    private external fun getKeywords0(cppPoi: CppSharedPtr): List<String>

    @Suppress("KotlinJniMissingFunction")
    private external fun getSearchType0(cppPoi: CppSharedPtr): String

    @Suppress("KotlinJniMissingFunction")
    private external fun getImageUrl0(cppPoi: CppSharedPtr): String

    @Suppress("KotlinJniMissingFunction")
    private external fun getIconUrl0(cppPoi: CppSharedPtr): String

    @Suppress("KotlinJniMissingFunction")
    private external fun getLogoUrl0(cppPoi: CppSharedPtr): String?

    @Suppress("KotlinJniMissingFunction")
    private external fun getRating0(cppPoi: CppSharedPtr): Float

    @Suppress("KotlinJniMissingFunction")
    private external fun getNumberOfRatings0(cppPoi: CppSharedPtr): Int

    @Suppress("KotlinJniMissingFunction")
    private external fun getRatingMax0(cppPoi: CppSharedPtr): Float

    @Suppress("KotlinJniMissingFunction")
    private external fun getPriceSign0(cppPoi: CppSharedPtr): String

    @Suppress("KotlinJniMissingFunction")
    private external fun getPriceMax0(cppPoi: CppSharedPtr): Int

    @Suppress("KotlinJniMissingFunction")
    private external fun getPrice0(cppPoi: CppSharedPtr): Int

    @Suppress("KotlinJniMissingFunction")
    private external fun getOpenHours0(cppPoi: CppSharedPtr): PTRPoiDaySchedule

    @Suppress("KotlinJniMissingFunction")
    private external fun getImages0(cppPoi: CppSharedPtr): List<String>

    @Suppress("KotlinJniMissingFunction")
    private external fun getTags0(cppPoi: CppSharedPtr): List<String>?

    @Suppress("KotlinJniMissingFunction")
    private external fun getButtons0(cppPoi: CppSharedPtr): List<PoiDetailButton>

    // endregion

    // region equals & hashCode & toString
    /**
     * Implementation of this method is fully dependent on native implementation.
     */
    override fun equals(other: Any?): Boolean {
        // Any non-Poi, including null, is unequal; otherwise the native core compares the two
        // pointers.
        return if (other !is Poi) false else {
            isEqual0(cppSharedPtr, other.cppSharedPtr)
        }
    }

    override fun hashCode(): Int {
        // Derived from the native text, so it agrees with equals only if natively equal Pois
        // produce the same toString0 string; the text is fetched again on every call.
        return toString().hashCode()
    }

    /**
     * Returns a string representation of the object, produced by the
     * native core.
     */
    override fun toString(): String {
        // Not cached, so each call crosses into native code.
        return toString0(cppSharedPtr)
    }
    // endregion

    // region parcelable
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Stores only the native serialization; the receiving side rebuilds a new native object
        // from it with deserialize0.
        parcel.writeString(serialize0(cppSharedPtr))
    }

    override fun describeContents(): Int {
        // Returns 0 because the parcel holds just a string and no file descriptors.
        return 0
    }
    // endregion
}
