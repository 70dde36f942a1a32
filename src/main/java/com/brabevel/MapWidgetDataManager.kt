/*
 * Resolves sites, buildings, levels, POIs and POI categories from internal or external
 * identifiers, and starts path sessions, reporting every outcome through callbacks. Most public
 * lookups first resolve the site on the background executor and then hand that result to a named
 * callback object for the next step. When data is not ready yet, the background thread registers a
 * waiter listener on the relevant manager and blocks on a one-permit semaphore until the semaphore
 * is released or a configured timeout passes, then reads the data again. Failures come back as a
 * message string in the last callback parameter, with null for the missing values.
 */
package com.brabevel

import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.analyticsDescription
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.poi.models.PoiCategory
import com.brabevel.core.positioning.model.LocationAware
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.core.util.PointrExecutor

import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

class MapWidgetDataManager {

    // The site the widget works on, set before directions are requested for a destination
    var activeSite: Site? = null

    /**
     * Reads Pointr.getPointr() on every access instead of keeping a reference, so each use sees
     * whatever instance exists at that moment, or null.
     */
    internal val pointr: Pointr? get() = getPointr()

    /**
     * All blocking waits in this class run on this executor, never on the thread that called the
     * public method.
     */
    private val executor: PointrExecutor = PointrExecutor(MapWidgetDataManager::class.java.name)

    /**
     * Every Pointr access below goes through this helper, so each null-safe chain ends in null
     * when no Pointr instance exists.
     */
    private inline fun getPointr(): Pointr? = Pointr.getPointr()

    fun getPoiByInternalId(siteInternalIdentifier: Int,
                           poiInternalIdentifier: String,
                           onComplete: (Site?, Poi?, String?) -> Unit) {
        // Resolves the site first. SiteErrorCallback then looks up the POI by internal id within
        // that site and passes its result on to onComplete.
        getSiteById(siteInternalIdentifier, SiteErrorCallback(this@MapWidgetDataManager, poiInternalIdentifier, onComplete))
    }

    fun getPoiByExternalId(siteExternalIdentifier: String,
                           poiExternalIdentifier: String,
                           onComplete: (Site?, Poi?, String?) -> Unit) {
        // Same shape as getPoiByInternalId, but the site is resolved by external id and the result
        // goes to SiteReadyCallback.
        getSiteByExternalId(siteExternalIdentifier, SiteReadyCallback(this@MapWidgetDataManager, poiExternalIdentifier, onComplete))
    }

    fun getPoiAndSite(siteInternalIdentifier: Int,
                      poiInternalIdentifier: String,
                      onComplete: (PathSession?, Poi?, Site?, String?) -> Unit) {
        // Chains the internal-id POI lookup into StartPathToPoiCallback, which adapts the
        // three-value result to the four-value onComplete.
        getPoiByInternalId(siteInternalIdentifier, poiInternalIdentifier, StartPathToPoiCallback(this@MapWidgetDataManager, onComplete))
    }

    fun getPoiAndSiteByExternalId(siteExternalIdentifier: String,
                                  poiExternalIdentifier: String,
                                  onComplete: (PathSession?, Poi?, Site?, String?) -> Unit) {
        // Chains the external-id POI lookup into PoiDetailCallback together with onComplete.
        getPoiByExternalId(siteExternalIdentifier, poiExternalIdentifier, PoiDetailCallback(this@MapWidgetDataManager, onComplete))
    }

    fun getPoiCategoryById(siteInternalIdentifier: Int,
                           poiCategoryString: String,
                           onComplete: (Site?, PoiCategory?, String?) -> Unit) {

        // Resolves the site by internal id, then hands it to SiteLoadCallback with the category
        // string.
        getSiteById(siteInternalIdentifier, SiteLoadCallback(this@MapWidgetDataManager, poiCategoryString, onComplete))

    }

    fun getPoiCategory(siteExternalIdentifier: String,
                       poiCategoryString: String,
                       onComplete: (Site?, PoiCategory?, String?) -> Unit) {
        // External-id counterpart of getPoiCategoryById, continuing through SiteFetchCallback.
        getSiteByExternalId(siteExternalIdentifier, SiteFetchCallback(this@MapWidgetDataManager, poiCategoryString, onComplete))
    }

    fun getBuildingLevel(siteExternalIdentifier: String,
                         buildingExternalIdentifier: String,
                         levelIndexDouble: Int,
                         onComplete: (Level?, Building?, Site?, String?) -> Unit) {
        // The building is resolved by external ids first; levelIndexDouble is passed unchanged to
        // LevelByIndexFinder.
        getBuilding(siteExternalIdentifier, buildingExternalIdentifier, LevelByIndexFinder(onComplete, levelIndexDouble))
    }

    fun getBuildingLevelById(siteInternalIdentifier: Int,
                             buildingIntInternalIdentifier: Int,
                             levelIndexInt: Int,
                             onComplete: (Level?, Building?, Site?, String?) -> Unit) {
        // Only the site is resolved here; the building id and level index travel to
        // BuildingAndLevelFinder.
        getSiteById(siteInternalIdentifier, BuildingAndLevelFinder(onComplete, buildingIntInternalIdentifier, levelIndexInt))
    }

    /**
     * Waits for a user location (default 20 s) and then for path data (default 30 s), so the worst
     * case blocks the background thread about 50 s before onComplete runs.
     */
    fun startPathTo(
            destLocation: LocationAware,
            onComplete: (PathSession?, String?) -> Unit
    ) {
        // This check runs before any background work, so a destination without a site gets
        // onComplete synchronously on the caller's thread.
        val site = destLocation.location.site ?: run {
            onComplete(null, PTRError.NoPath.analyticsDescription)
            return
        }

        executor.runOnBackground {
            if (!hasUserLocation()) {
                onComplete(null, PTRError.NoLocation.analyticsDescription)
                return@runOnBackground
            }

            if (!isPathReadyForSite(site)) {
                onComplete(null, PTRError.NoPath.analyticsDescription)
                return@runOnBackground
            }

            // The path session is started with a one-element list holding only the destination.
            val pathSession = getPointr()?.pathManager?.startPathSession(listOf(destLocation))
            if (pathSession != null) {
                onComplete(pathSession, null)
            } else {
                // Also reached when no Pointr instance or path manager exists, because the chain
                // above then yields null.
                onComplete(null, PTRError.getPathFailureReason().analyticsDescription)
            }
        }
    }

    /**
     * Blocks the current thread for up to the POI data timeout, so it must only be called from
     * inside executor.runOnBackground, as every caller here does. It returns nothing, so callers
     * read POI data whether or not loading finished.
     */
    private fun ensureSiteContentLoaded(site: Site) {
        // If the site is in the cache and ready, we can continue.
        if (getPointr()?.dataManager?.isSiteContentReady(site) == true) return

        // Taking the only permit right away leaves zero, so the tryAcquire below blocks until the
        // listener, the only other holder of this semaphore, releases it or the timeout passes.
        val semaphore = Semaphore(1)
        semaphore.acquire()
        val listener = DataLoadWaiter(site, this@MapWidgetDataManager, semaphore)
        // The listener is added before loadDataForSite so a load that completes quickly still
        // reaches it.
        getPointr()?.dataManager?.addListener(listener)

        getPointr()?.dataManager?.loadDataForSite(site)

        // Falls back to 30 s when no user interface configuration is available.
        val uiTimeout = getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration
                ?.mapWidgetPoiDataTimeoutInSeconds ?: 30

        val successfullyLocated = semaphore.tryAcquire(uiTimeout.toLong(), TimeUnit.SECONDS)
        if (!successfullyLocated) {
            getPointr()?.dataManager?.removeListener(listener)
        }

        // The permit is returned after either outcome; this local semaphore is not reused.
        semaphore.release()
    }

    /**
     * The answer comes from the final re-check of the location, not from whether the wait
     * succeeded: a location that turns valid just after the timeout still gives true.
     */
    private fun hasUserLocation(): Boolean {
        // If there is a location set, proceed.
        if (getPointr()?.positionManager?.currentCalculatedLocation?.isValid() == true) return true

        val semaphore = Semaphore(1)
        semaphore.acquire()
        // acquire comes before addListener in each waiting method here, so the listener cannot
        // release before the permit is taken.
        val listener = PositionReadyWaiter(this@MapWidgetDataManager, semaphore)
        getPointr()?.positionManager?.addListener(listener)

        val uiTimeout = getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration
                ?.mapWidgetLocationDataTimeoutInSeconds ?: 20

        val successfullyLocated = semaphore.tryAcquire(uiTimeout.toLong(), TimeUnit.SECONDS)
        if (!successfullyLocated) {
            getPointr()?.positionManager?.removeListener(listener)
        }

        semaphore.release()
        val location = getPointr()?.positionManager?.currentCalculatedLocation

        return location?.isValid() == true
    }

    /**
     * Follows the same wait pattern against the path manager (default 30 s) and blocks its caller,
     * so it belongs on a background thread.
     */
    fun isPathReadyForSite(nonNullSite: Site): Boolean {

        if (getPointr()?.pathManager?.isReadyForSite(nonNullSite) == true) return true

        val semaphore = Semaphore(1)
        val listener = PathReadyWaiter(nonNullSite, this@MapWidgetDataManager, semaphore)
        semaphore.acquire()
        getPointr()?.pathManager?.addListener(listener)

        val uiTimeout = getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration
                ?.mapWidgetPathDataTimeoutInSeconds ?: 30

        val successfullyLocated = semaphore.tryAcquire(uiTimeout.toLong(), TimeUnit.SECONDS)
        if (!successfullyLocated) {
            getPointr()?.pathManager?.removeListener(listener)
        }

        semaphore.release()

        // Readiness is checked again rather than trusting the wait, so a timeout can still return
        // true.
        return getPointr()?.pathManager?.isReadyForSite(nonNullSite) == true
    }

    fun getBuilding(siteExternalIdentifier: String,
                    buildingExternalIdentifier: String,
                    onComplete: (Building?, Site?, String?) -> Unit) {
        getSiteByExternalId(siteExternalIdentifier, BuildingByExternalIdFinder(onComplete, buildingExternalIdentifier))
    }

    fun getBuildingById(siteInternalIdentifier: Int,
                        buildingIntInternalIdentifier: Int,
                        onComplete: (Building?, Site?, String?) -> Unit) {

        getSiteById(siteInternalIdentifier, BuildingByInternalIdFinder(onComplete, buildingIntInternalIdentifier))

    }

    /**
     * The INVALID_INTEGER sentinel is rejected synchronously on the caller's thread. Otherwise a
     * cache miss waits up to the site timeout (default 60 s) for SiteDataReadyWaiter and then
     * looks the site up once more.
     */
    fun getSiteById(siteInternalIdentifier: Int,
                    onComplete: (Site?, String?) -> Unit) {
        if (siteInternalIdentifier == PositioningTypes.INVALID_INTEGER) {
            onComplete(null,"Site with internal id: `$siteInternalIdentifier` cannot be found")
            return
        }

        executor.runOnBackground {

            var site = this@MapWidgetDataManager.getPointr()?.siteManager?.getSite(siteInternalIdentifier)
            if (site == null) {
                val semaphore = Semaphore(1)
                semaphore.acquire()

                val listener = SiteDataReadyWaiter(this@MapWidgetDataManager, semaphore)
                getPointr()?.siteManager?.addListener(listener)

                val uiTimeout = getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration
                        ?.mapWidgetSiteDataTimeoutInSeconds ?: 60 // by default, wait for this semaphore for 60 seconds.

                val successfullyLocated = semaphore.tryAcquire(uiTimeout.toLong(), TimeUnit.SECONDS)
                if (!successfullyLocated) {
                    getPointr()?.siteManager?.removeListener(listener)
                }

                semaphore.release()
                site = getPointr()?.siteManager?.getSite(siteInternalIdentifier)
            }

            // Example: id 5 is missing, the wait times out, the second getSite is still null, and
            // onComplete gets "Site with internal id: `5` cannot be found".
            site?.let {
                onComplete(it, null)
            } ?: onComplete(null, "Site with internal id: `$siteInternalIdentifier` cannot be found")
        }
    }

    /**
     * Same flow as getSiteById, but without a sentinel check, so any identifier goes to the
     * background lookup.
     */
    fun getSiteByExternalId(siteExternalIdentifier: String,
                            onComplete: (Site?, String?) -> Unit) {

        executor.runOnBackground {

            var site = this@MapWidgetDataManager.getPointr()?.siteManager?.getSite(siteExternalIdentifier)
            if (site == null) {

                val semaphore = Semaphore(1)
                semaphore.acquire()

                val listener = SiteDataReadyWaiter(this@MapWidgetDataManager, semaphore)
                getPointr()?.siteManager?.addListener(listener)

                val uiTimeout = getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration
                        ?.mapWidgetSiteDataTimeoutInSeconds ?: 60

                val successfullyLocated = semaphore.tryAcquire(uiTimeout.toLong(), TimeUnit.SECONDS)
                if (!successfullyLocated) {
                    getPointr()?.siteManager?.removeListener(listener)
                }

                semaphore.release()
                site = getPointr()?.siteManager?.getSite(siteExternalIdentifier)
            }

            site?.let {
                onComplete(it, null)
            } ?: onComplete(null, "Site ${siteExternalIdentifier} cannot be found")
        }
    }

    /**
     * A null site and an empty id are reported synchronously. In the empty-id case the site is
     * still passed back.
     */
    internal fun getPoiByExternalIdentifier(site: Site?,
                                           poiExternalIdentifier: String,
                                           onComplete: (Site?, Poi?, String?) -> Unit) {
        if (site == null) {
            onComplete(null, null, "Site is null")
            return
        }

        if (poiExternalIdentifier.isEmpty()) {
            onComplete(site, null, "Poi $poiExternalIdentifier cannot be found")
            return
        }

        executor.runOnBackground {
            // to find the Poi, we need to ensure that this site's POI list is ready.
            ensureSiteContentLoaded(site)
            // Runs after ensureSiteContentLoaded even when that wait timed out, so a null here can
            // mean the content never loaded.
            val poi = getPointr()?.poiManager?.getPoiByExternalIdentifier(site, poiExternalIdentifier)

            poi?.let {
                onComplete(site, it, null)
            } ?: onComplete(site, null, "Poi $poiExternalIdentifier cannot be found")
        }
    }

    /**
     * Internal-id counterpart of getPoiByExternalIdentifier, looking the POI up with
     * getPoiByIdentifier.
     */
    internal fun getPoiByInternalIdentifier(site: Site?,
                                           poiInternalIdentifier: String,
                                           onComplete: (Site?, Poi?, String?) -> Unit) {
        if (site == null) {
            onComplete(null, null, "Site is null")
            return
        }
        if (poiInternalIdentifier.isEmpty()) {
            onComplete(site, null, "Poi $poiInternalIdentifier cannot be found")
            return
        }

        executor.runOnBackground {
            // to find the Poi, we need to ensure that this site's POI list is ready.
            ensureSiteContentLoaded(site)
            val poi = getPointr()?.poiManager?.getPoiByIdentifier(site, poiInternalIdentifier)

            poi?.let {
                onComplete(site, it, null)
            } ?: onComplete(site, null, "Poi $poiInternalIdentifier cannot be found")
        }
    }


    /**
     * Matches category titles ignoring case, so "cafe" finds a category titled "Cafe".
     * getCategories takes no site argument, so the search is not narrowed to the given site here.
     */
    fun getPoiCategoryForSite(site: Site,
                              poiCategoryString: String,
                              onComplete: (Site?, PoiCategory?, String?) -> Unit) {
        if (poiCategoryString.isEmpty()) {
            onComplete(site, null, "PoiCategory $poiCategoryString cannot be found")
            return
        }

        executor.runOnBackground {
            // to find the Poi, we need to ensure that this site's POI list is ready.
            ensureSiteContentLoaded(site)

            var pointrPoiCategory = getPointr()?.poiManager?.getCategories()?.find {
                it.title.equals(poiCategoryString, true)
            }
            if (pointrPoiCategory != null) {
                onComplete(site, pointrPoiCategory, null)
            } else {

                // On a miss this can block for up to the location timeout (default 20 s) before
                // the second search runs.
                if (!hasUserLocation()) {
                    Plog.w("Could not get user location, will not sort the pois according to user location.")
                }

                // if the category is still not found... continue.
                pointrPoiCategory = getPointr()?.poiManager?.getCategories()?.find {
                    it.title.equals(poiCategoryString, true)
                }
                if (pointrPoiCategory != null) {
                    onComplete(site, pointrPoiCategory, null)
                } else {
                    // The site is still returned with a null category, as in the empty-string
                    // case.
                    onComplete(site, null, "PoiCategory $poiCategoryString cannot be found")
                }
            }
        }
    }


}
