package com.brabevel.core.site

import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.interfaces.Advertiser
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.MappedBeacon
import com.brabevel.core.management.models.Site

/**
 * Lookups return null rather than throwing when nothing matches; only getSites falls back to an
 * empty set instead of null.
 */
interface SiteManager : Advertiser<SiteManager.Listener> {

    /**
     * Returns a [Building] that has a [Building.internalIdentifier] that is equal to
     * [buildingInternalIdentifier], if any.
     *
     * @see [Building.internalIdentifier]
     */
    fun getBuilding(buildingInternalIdentifier: Int): Building?

    /**
     * Returns a [Building] that has a [Building.getExternalIdentifier] that is equal to
     * [buildingExternalIdentifier], if any.
     *
     * @see [Building.externalIdentifier]
     */
    fun getBuilding(buildingExternalIdentifier: String): Building?

    /**
     * Returns the set of [MappedBeacon]s for a site ID, a building ID and a level ID, if any.
     */
    fun getMappedBeacons(siteId : Int, buildingId: Int, levelId: Int): Set <MappedBeacon>?

    /**
     * Returns the outdoor [Building].
     * Can be null.
     *
     * @see Building
     * @see PositionManagerConfiguration.outdoorFacilityInternalIdentifier
     */
    fun getOutdoorBuilding(): Building?

    /**
     * Returns a [Site] that has a [Site.internalIdentifier] that is equal to
     * [siteInternalIdentifier], if any.
     *
     * @see [Site.internalIdentifier]
     */
    fun getSite(siteInternalIdentifier: Int): Site?

    /**
     * Returns a [Site] that has a [Site.externalIdentifier] that is equal to
     * [siteExternalIdentifier], if any.
     *
     * @see [Site.externalIdentifier]
     */
    fun getSite(siteExternalIdentifier: String): Site?

    /**
     * Returns the set of available [Site]s.
     * Returns an empty set if no sites are available.
     *
     * @see Site
     */
    fun getSites(): Set<Site>

    /**
     * Listener for [SiteManager] events.
     */
    interface Listener : PTRListener {
        // Raised when site data changes, so callers should look up buildings and sites again
        // instead of keeping the earlier results.
        fun onSiteManagerDataChanged()
    }
}
