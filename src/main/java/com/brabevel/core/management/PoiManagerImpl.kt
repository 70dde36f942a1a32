/*
 * Answers every PoiManager query by forwarding it to a native POI manager through JNI external
 * functions. Each call passes `nativeRef`, the handle kept by AbstractListenerRegistry from the
 * constructor's `cppPoiManager`, plus the `cppSharedPtr` of the site, building, level or location
 * involved. Most public methods call `notifySDKUse` first, then wrap the returned native pointer
 * in a PoiContainer or Poi. Nullable native results go through `orElse` with a warning object.
 * Overloads without `types` delegate with an empty list, so they share the same native path and
 * null handling as the filtered overload.
 */
package com.brabevel.core.management

import com.brabevel.AbstractListenerRegistry
import com.brabevel.core.analytics.notifySDKUse
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.poi.models.PoiCategory
import com.brabevel.core.poi.models.PoiContainer
import com.brabevel.core.positioning.model.LocationAware
import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.internal.orElse

/**
 * This class is used to access the POIs of a given site. They can also be accessed at a building or a level scopes.
 */
class PoiManagerImpl(cppPoiManager: CppSharedPtr) : AbstractListenerRegistry<PoiManager.Listener>(cppPoiManager), PoiManager {


    /**
     * The companion's initializer runs when PoiManagerImpl is initialized, so the library is
     * loaded before any external function below can be resolved.
     */
    companion object {
        init {
            // Without this library every external call in this class fails with
            // UnsatisfiedLinkError.
            System.loadLibrary("multiplatform")
        }
    }

    /**
     * Returns all the POI for the given site.
     */

    override fun getPois(site: Site): PoiContainer {
        // Only delegates, so `notifySDKUse` and the null fallback happen once, inside the typed
        // overload.
        return getPois(site = site, types = emptyList())
    }

    override fun hasContentForSite(site: Site): Boolean {
        notifySDKUse()
        // Unlike the other queries, this passes the site's integer `internalIdentifier` rather
        // than its `cppSharedPtr`, matching the `siteId: Int` parameter of `hasContentForSite0`.
        return hasContentForSite0(nativeRef, site.internalIdentifier)
    }

    /**
     * Returns all the POI for the given building.
     */
    override fun getPois(building: Building): PoiContainer {
        // Delegates with an empty types list to the typed building overload, which does the
        // SDK-use notification and null handling.
        return getPois(building = building, types = emptyList())
    }

    override fun getPois(site: Site, building: Building?, poiCategory: PoiCategory): List<Poi> {
        notifySDKUse()
        // A null `building` is passed through as a null pointer rather than replaced. The native
        // side returns a ready List<Poi>, so there is no wrapping and no `orElse` fallback here.
        return getPoisForCategory0(
            nativeRef = nativeRef,
            site.cppSharedPtr,
            building?.cppSharedPtr,
            poiCategory.cppSharedPtr
        )
    }

    /**
     * Returns all the POI for the given level.
     */
    override fun getPois(level: Level): PoiContainer {
        // Delegates with an empty types list to the typed level overload.
        return getPois(level = level, types = emptyList())
    }

    /**
     * Returns all the POI with the given name for the given site.
     */
    override fun getPoisWithName(site: Site, name: String): PoiContainer {
        notifySDKUse()
        // `?.let` wraps only a non-null native pointer. A null pointer reaches `orElse`, which
        // must yield the non-null PoiContainer the signature demands, tagged with the
        // site-specific warning.
        return getPoisForSiteWithName0(nativeRef, site.cppSharedPtr, name)?.let { PoiContainer(it) }
            .orElse(warning = PoisWithNameForSiteNullWarning.instance)
    }

    /**
     * Returns all the POI with the given name for the given building.
     */
    override fun getPoisWithName(building: Building, name: String): PoiContainer {
        notifySDKUse()
        // Same null path as the site version, but with the building-specific warning instance.
        return getPoisForBuildingWithName0(nativeRef, building.cppSharedPtr, name)?.let { PoiContainer(it) }
            .orElse(warning = PoisWithNameForBuildingNullWarning.instance)
    }

    /**
     * Returns all the POI with the given name for the given level.
     */
    override fun getPoisWithName(level: Level, name: String): PoiContainer {
        notifySDKUse()
        // Same null path as the site version, but with the level-specific warning instance.
        return getPoisForLevelWithName0(nativeRef, level.cppSharedPtr, name)?.let { PoiContainer(it) }
            .orElse(warning = PoisWithNameForLevelNullWarning.instance)
    }

    //get POIS by type
    /**
     * Returns the POI for the given site and matching the given types.
     */
    override fun getPois(site: Site, types: List<String>): PoiContainer {
        notifySDKUse()
        // The native function's result is nullable, so the explicit if/else below wraps it or
        // passes null on to `orElse`.
        return getPoisForSite0(
            nativeRef = nativeRef,
            site.cppSharedPtr,
            types = types
        )
            .let {
                // Equivalent to `?.let { PoiContainer(it) }`. Either way, `orElse` sees null only
                // when the native call returned null.
                if (it != null) {
                    PoiContainer(it)
                } else {
                    null
                }
            }.orElse(warning = SitesForSiteNullWarning.instance)
    }

    override fun getPois(site: Site, types: List<String>, shouldSortByProximity: Boolean): PoiContainer {
        notifySDKUse()
        // Forwards `shouldSortByProximity` unchanged. A null result falls back with a different
        // warning than the unsorted site overload.
        return getPoisForSiteWithShouldSortByProximity0(
            nativeRef = nativeRef,
            site.cppSharedPtr,
            types = types,
            shouldSortByProximity
        ).let {
            if (it != null) {
                PoiContainer(it)
            } else {
                null
            }
        }.orElse(warning = PoisForSiteNullWarning.instance)
    }

    /**
     * Returns the POI for the given building.
     */
    override fun getPois(building: Building, types: List<String>): PoiContainer {
        notifySDKUse()
        return getPoisForBuilding0(
            nativeRef,
            building.cppSharedPtr,
            types
        )
            .let {
                // Wraps a non-null pointer. A null pointer goes to `orElse` with the building
                // warning.
                if (it != null) PoiContainer(it) else null
            }.orElse(warning = SitesForBuildingNullWarning.instance)
    }

    override fun getPois(building: Building, types: List<String>, shouldSortByProximity: Boolean): PoiContainer {
        notifySDKUse()
        // Same as the unsorted building overload, plus the sort flag, with its own warning for the
        // null case.
        return getPoisForBuildingWithShouldSortByProximity0(
            nativeRef = nativeRef,
            building.cppSharedPtr,
            types = types,
            shouldSortByProximity
        ).let {
            if (it != null) PoiContainer(it) else null
        }.orElse(warning = PoisForBuildingNullWarning.instance)
    }

    /**
     * Returns the POI for the given level.
     */
    override fun getPois(level: Level, types: List<String>): PoiContainer {
        notifySDKUse()
        return getPoisForLevel0(
            nativeRef,
            level.cppSharedPtr,
            types = types
        )
            .let {
                // A null level result is handed to `orElse` with the warning object named here.
                if (it != null) PoiContainer(it) else null
            }.orElse(warning = SitesForSiteNullLogger.instance)
    }

    override fun getPois(level: Level, types: List<String>, shouldSortByProximity: Boolean): PoiContainer {
        notifySDKUse()
        // Passes `levelCppSharedPtr` by name. A null result falls back through `orElse` with
        // `PoisNullLogger`.
        return getPoisForLevelWithShouldSortByProximity0(
            nativeRef = nativeRef,
            levelCppSharedPtr = level.cppSharedPtr,
            types = types,
            shouldSortByProximity
        ).let {
            if (it != null) PoiContainer(it) else null
        }.orElse(warning = PoisNullLogger.instance)
    }

    /**
     * Returns the POI farthest from the given location.
     */

    override fun getFarthestPoi(locationAware: LocationAware): Poi? {
        notifySDKUse()
        // No `orElse` here: a null native result is returned as null with no warning, matching the
        // nullable return type.
        return getFarthestPoi0(nativeRef = nativeRef, locationAware.cppSharedPtr)?.let {
            Poi(it)
        }
    }

    /**
     * Returns the POI having an external identifier corresponding to what SDK users provided for POI at the admin page (or importers).
     */
    override fun getPoiByExternalIdentifier(site: Site, poiExternalIdentifier: String): Poi? {
        notifySDKUse()
        // The return type stays nullable. When the native lookup finds nothing, `orElse` gets a
        // warning built for this call from the site and the searched external identifier.
        return getPoiWithExternalIdentifier0(
            nativeRef,
            site.cppSharedPtr,
            poiExternalIdentifier
        )?.let {
            Poi(it)
        }.orElse(warning = PoiExternalIdNotFoundLogger(site = site, poiExternalIdentifier = poiExternalIdentifier))
    }

    override fun getPoiByIdentifier(site: Site, poiIdentifier: String): Poi? {
        notifySDKUse()
        // Same shape as the external-identifier lookup, but it searches by the internal identifier
        // and reports misses with PoiNotFoundLogger.
        return getPoiWithIdentifier0(
            nativeRef,
            site.cppSharedPtr,
            poiIdentifier
        )?.let {
            Poi(it)
        }.orElse(warning = PoiNotFoundLogger(site = site, poiIdentifier = poiIdentifier))
    }

    /**
     * Returns all the allPoiTypes of a given site.
     */
    override fun getAllPoiTypes(site: Site): List<String> {
        // The native side returns the Kotlin list directly, so nothing is wrapped and there is no
        // fallback.
        notifySDKUse()
        return getAllPoiTypes0(
            nativeRef, site.cppSharedPtr
        )
    }


    /**
     * The parameterless overload queries the whole manager. Its native function is named with
     * suffix 0, while the building-scoped one uses suffix 1.
     */
    override fun getCategories(): List<PoiCategory> {
        notifySDKUse()
        return getCategories0(cppSharedPtr = nativeRef)
    }

    override fun getCategories(building: Building): List<PoiCategory> {
        notifySDKUse()
        // Passes the building pointer so the native side can scope categories to that building.
        return getCategories1(cppSharedPtr = nativeRef, buildingCppSharedPtr = building.cppSharedPtr)
    }

    override fun searchPois(site: Site, searchString: String): PoiContainer {
        // Delegates with an empty types list, so `notifySDKUse` runs once in the typed overload.
        return searchPois(site = site, searchString = searchString, types = emptyList())
    }

    override fun searchPois(
        site: Site, searchString: String, types: List<String>
    ): PoiContainer {
        notifySDKUse()
        // `searchPoisInSite0` is declared to return a non-null pointer, so the result is always
        // wrapped and no null fallback exists.
        return searchPoisInSite0(
            cppPoiManager = nativeRef,
            siteCppSharedPtr = site.cppSharedPtr,
            searchString = searchString,
            types = types
        ).let {
            PoiContainer(it)
        }
    }

    override fun searchPois(
        building: Building, searchString: String
    ): PoiContainer {
        // Delegates with an empty types list to the typed building search.
        return searchPois(building = building, searchString = searchString, types = emptyList())
    }

    override fun searchPois(
        building: Building,
        searchString: String,
        types: List<String>,
    ): PoiContainer {
        notifySDKUse()
        // Like the site search, the native result is non-null by declaration and is wrapped
        // directly.
        return searchPoisInBuilding0(
            cppPoiManager = nativeRef,
            buildingCppSharedPtr = building.cppSharedPtr,
            searchString = searchString,
            types = types
        ).let {
            PoiContainer(it)
        }
    }

    /**
     * Takes the site's integer identifier, not a shared pointer, unlike the other native queries.
     */
    private external fun hasContentForSite0(
        cppPoiManager: CppSharedPtr,
        siteId: Int
    ): Boolean

    /**
     * Returns null when the native side yields no POI. `getFarthestPoi` passes that null to its
     * caller unchanged.
     */
    private external fun getFarthestPoi0(
        nativeRef: CppSharedPtr,
        locationAware: CppSharedPtr
    ): CppSharedPtr?

    private external fun getPoisForSite0(
        nativeRef: CppSharedPtr,
        siteCppSharedPtr: CppSharedPtr,
        types: List<String>,
    ): CppSharedPtr?

    private external fun getPoisForSiteWithShouldSortByProximity0(
        nativeRef: CppSharedPtr,
        siteCppSharedPtr: CppSharedPtr,
        types: List<String>,
        shouldSortByProximity: Boolean
    ): CppSharedPtr?


    private external fun getPoisForBuilding0(
        nativeRef: CppSharedPtr,
        buildingCppSharedPtr: CppSharedPtr, types: List<String>,
    ): CppSharedPtr?

    private external fun getPoisForBuildingWithShouldSortByProximity0(
        nativeRef: CppSharedPtr,
        buildingCppSharedPtr: CppSharedPtr,
        types: List<String>,
        shouldSortByProximity: Boolean
    ): CppSharedPtr?

    private external fun getPoisForLevel0(
        nativeRef: CppSharedPtr,
        levelCppSharedPtr: CppSharedPtr, types: List<String>,
    ): CppSharedPtr?

    private external fun getPoisForLevelWithShouldSortByProximity0(
        nativeRef: CppSharedPtr,
        levelCppSharedPtr: CppSharedPtr,
        types: List<String>,
        shouldSortByProximity: Boolean
    ): CppSharedPtr?

    private external fun getPoisForCategory0(
        nativeRef: CppSharedPtr,
        siteCppSharedPtr: CppSharedPtr,
        buildingCppSharedPtr: CppSharedPtr?,
        poiCategoryCppSharedPtr: CppSharedPtr
    ): List<Poi>

    override external fun a(nativeRef: CppSharedPtr, listener: PoiManager.Listener): CppSharedPtr
    private external fun getPoiWithExternalIdentifier0(
        cppPoiManager: CppSharedPtr,
        siteCppSharedPtr: CppSharedPtr,
        externalIdentifier: String
    ): CppSharedPtr?

    private external fun getPoiWithIdentifier0(
        cppPoiManager: CppSharedPtr,
        siteCppSharedPtr: CppSharedPtr,
        searchString: String
    ): CppSharedPtr?

    private external fun searchPoisInSite0(
        cppPoiManager: CppSharedPtr,
        siteCppSharedPtr: CppSharedPtr,
        searchString: String, types: List<String>,
    ): CppSharedPtr

    /**
     * Declared non-null, unlike the lookup functions, so its callers wrap the result without a
     * fallback.
     */
    private external fun searchPoisInBuilding0(
        cppPoiManager: CppSharedPtr,
        buildingCppSharedPtr: CppSharedPtr, searchString: String, types: List<String>,
    ): CppSharedPtr

    /**
     * A nullable result, which `getPoisWithName(building, name)` routes to `orElse`.
     */
    private external fun getPoisForBuildingWithName0(
        nativeRef: CppSharedPtr,
        buildingCppSharedPtr: CppSharedPtr,
        name: String
    ): CppSharedPtr?


    private external fun getPoisForSiteWithName0(
        nativeRef: CppSharedPtr,
        siteCppSharedPtr: CppSharedPtr,
        name: String
    ): CppSharedPtr?

    private external fun getPoisForLevelWithName0(
        nativeRef: CppSharedPtr,
        levelCppSharedPtr: CppSharedPtr,
        name: String
    ): CppSharedPtr?

    private external fun getAllPoiTypes0(
        nativeRef: CppSharedPtr,
        siteCppSharedPtr: CppSharedPtr
    ): List<String>

    /**
     * Returns Kotlin objects built on the native side, so `getCategories` returns the list as-is.
     */
    private external fun getCategories0(
        cppSharedPtr: CppSharedPtr
    ): List<PoiCategory>

    /**
     * Same as `getCategories0`, but scoped by the building pointer.
     */
    private external fun getCategories1(
        cppSharedPtr: CppSharedPtr,
        buildingCppSharedPtr: CppSharedPtr
    ): List<PoiCategory>


    /**
     * Overrides the registry's removal hook natively. It receives the listener wrapper pointer
     * rather than the Kotlin listener object.
     */
    override external fun removeListener0(nativeRef: CppSharedPtr, listenerWrapper: CppSharedPtr)
}
