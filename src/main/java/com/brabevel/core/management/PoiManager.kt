package com.brabevel.core.management

import com.brabevel.core.management.interfaces.Advertiser
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.poi.models.PoiCategory
import com.brabevel.core.poi.models.PoiContainer
import com.brabevel.core.positioning.model.LocationAware

/**
 * Lookups can be scoped to a site, a building or a level; the building scopes also include
 * site-level POI.
 */
interface PoiManager : Advertiser<PoiManager.Listener> {

    /**
     * Check if site contains any POI.
     * @param site : site to check
     */

    fun hasContentForSite(

        site: Site
    ): Boolean

    /**
     * Convenient method that returns the most distant POI relative to the location.
     *
     * @param locationAware provides the location
     */
    fun getFarthestPoi(
        locationAware: LocationAware,
    ): Poi?

    /**
     * Returns all the POI for the given site.
     *
     */
    fun getPois(
        site: Site,
    ): PoiContainer

    /**
     * Returns the POI for the given site and matching the given types.
     *
     * @param site will contain POI
     * @param types to filter POI by
     */
    fun getPois(
        site: Site,
        types: List<String>,
    ): PoiContainer

    /**
     * Returns the POI for the given building. If the building contains a parent a site,
     * then POI available in the Site (but not in the Building) will also be returned.
     *
     */
    fun getPois(
        building: Building,
    ): PoiContainer

    /**
     * Returns the POI for the given building and matching the given types.
     * If the building contains a parent a site, then POI available in the Site (but not in the Building) will also be returned.
     *
     */
    fun getPois(
        building: Building,
        types: List<String>,
    ): PoiContainer

    /**
     * Returns the POI for the given building and matching the given types.
     * If the building contains a parent a site, then POI available in the Site (but not in the Building) will also be returned.
     * @param shouldSortByProximity if true then the results are sorted by distance to the location
     */
    fun getPois(
        building: Building,
        types: List<String>,
        shouldSortByProximity: Boolean,
    ): PoiContainer

    /**
     * Returns all POI in the given level.
     *
     */
    fun getPois(
        level: Level,
    ): PoiContainer

    /**
     * Returns POI in the given level matching the given types.
     *
     */
    fun getPois(
        level: Level,
        types: List<String>,
    ): PoiContainer

    /**
     * Returns POI in the given level matching the given types.
     * @param shouldSortByProximity if true then the results are sorted by distance to the location
     */
    fun getPois(
        level: Level,
        types: List<String>,
        shouldSortByProximity: Boolean,
    ): PoiContainer

    /**
     * Returns POI in the given site matching the given types.
     * @param shouldSortByProximity if true then the results are sorted by distance to the location
     */
    fun getPois(
        site: Site,
        types: List<String>,
        shouldSortByProximity: Boolean,
    ): PoiContainer

    /**
     * Returns all the POI matching the category in the given site and building (if provided).
     * @param buildingInFocus provide if the POI should only be searched within a building.
     */
    fun getPois(
        site: Site,
        buildingInFocus: Building? = null,
        poiCategory: PoiCategory,
    ): List<Poi>

    /**
     * Returns the POI having an externalIdentifier corresponding to what SDK users provided for POI at the admin page or through POI importers.
     *
     * Returns nil if a POI with "poiExternalIdentifier" cannot be found.
     */
    fun getPoiByExternalIdentifier(
        site: Site,
        poiExternalIdentifier: String,
    ): Poi?

    /**
     * Returns the POI having an internal identifier.
     * Returns nil if a POI with with "poiIdentifier" cannot be found.
     */
    fun getPoiByIdentifier(
        site: Site,
        poiIdentifier: String,
    ): Poi?

    /**
     * Returns all POI in the given site that have a name containing the given string.
     * @param name restrict the search to this string
     */
    fun getPoisWithName(
        site: Site,
        name: String,
    ): PoiContainer

    /**
     * Returns all POI in the given building that have a name containing the given string.
     * @param name restrict the search to this string
     */
    fun getPoisWithName(
        building: Building,
        name: String,
    ): PoiContainer

    /**
     * Returns all POI in the given level that have a name containing the given string.
     * @param name restrict the search to this string
     */
    fun getPoisWithName(
        level: Level,
        name: String,
    ): PoiContainer

    /**
     * Returns all the allPoiTypes of a given site.
     *
     * @param site type to check
     */
    fun getAllPoiTypes(
        site: Site,
    ): List<String>

    /**
     * Returns all categories from POIs at the admin page (or importers).
     * If a sub category list is available, SDK will return all the sub categories that are available under the iOS SDK supported categories list.
     */
    fun getCategories(): List<PoiCategory>

    /**
     * Returns all categories from POIs of the given building at the admin page (or importers).
     * If a sub category list is available, SDK will return all the sub categories that are available under the iOS SDK supported categories list.
     */
    fun getCategories(
        building: Building,
    ): List<PoiCategory>

    /**
     * Tries to search POIs by the given the query string.
     *
     * Returns all POI that their name or category name contains search query string.
     */
    fun searchPois(
        site: Site,
        searchString: String,
    ): PoiContainer

    /**
     * Tries to search the POIs with types by the given the query string.
     *
     * Returns all POI that their name or category name contains search query string.
     */
    fun searchPois(
        site: Site,
        searchString: String,
        types: List<String>,
    ): PoiContainer

    /**
     * Tries to search the POIs by the given the query string.
     *
     * Returns all POI that their name or category name contains search query string.
     */
    fun searchPois(
        building: Building,
        searchString: String,
    ): PoiContainer

    /**
     * Tries to search the POIs with types by the given the query string.
     *
     * Returns all POI that their name or category name contains search query string.
     */
    fun searchPois(
        building: Building,
        searchString: String,
        types: List<String>,
    ): PoiContainer

    /**
     * This callback has no default body, unlike the other listener interfaces, so every
     * implementer must provide it.
     */
    interface Listener : PTRListener {

        /**
         * Notifies listeners that the POIs have changed for a given site.
         * This method is called after downloading process is completed and before [DataManager.Listener.onDataManagerReadyForSite]
         * and means that you can safely obtain the new POIs for the site as the Poi Manager has succesfully
         * modified its internal POI dataset.
         * Put another way, if you call the [getPois] method of this instance after the notification, you will
         * get all the new POIs for the site. (POIs that have been removed may still be returned)
         */
        fun onPoiManagerChangedPoisForSite(site: Site)
    }
}
