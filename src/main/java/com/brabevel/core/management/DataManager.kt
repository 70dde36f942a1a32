package com.brabevel.core.management

import com.brabevel.core.management.interfaces.Advertiser
import com.brabevel.core.management.models.DataType
import com.brabevel.core.management.models.ErrorMessage
import com.brabevel.core.management.models.Site

/**
 * Listeners are registered through Advertiser; the callbacks below report each site load both per
 * data type and as a whole.
 */
interface DataManager : Advertiser<DataManager.Listener>
{
    /// Returns true if the DataManager is loading data.
    val isRunning: Boolean

    /**
     * Initiates loading the data required for [site] calculations. Loading process will first check if site content is already in cache and respecting the cache policy.
     */
    fun loadDataForSite(site: Site)

    /**
     * Initiates loading the data required for the [site] calculations by respecting the cache policy. Passing true for [shouldRespectCachePolicy] is the same as calling [loadDataForSite] with site only, and passing false to [shouldRespectCachePolicy] will force downloading the site content the online source.
     * @param site the site for which you wish to load data for.
     * @param shouldRespectCachePolicy the property defining whether site content should be checked for in cache. If it is found in cache, that data will be loaded. If it is not found in cache, or if [shouldRespectCachePolicy] is false, data will be downloaded online.
     */
    fun loadDataForSite(site: Site, shouldRespectCachePolicy: Boolean)

    /**
     * Checks if contents for specific [site] has been loaded.
     * @param site the site object that you wish to check.
     */
    fun isSiteContentReady(site: Site): Boolean

    /**
     * Blocks the current thread until the data loading(loadDataForSite method) is complete.(Note: Do not call it in the UI thread)
     */
    fun waitUntilDone()

    /**
     * A null level is accepted, so callers may report that no level is shown.
     */
    fun handleMapViewLevelChange(level: Int?)

    /**
     * Every callback has an empty default body, so a listener overrides only the events it needs.
     */
    interface Listener: PTRListener
    {
        /// Offers Listeners the possibility of reacting to the SDK starting to process data for a site.
        /// - Parameter siteThe site object for which data processing started.
        /// - Parameter isOnlineData whether the data that started processing was from online (true) or from cache (false)
        fun onDataManagerStartDataManagementForSite(site: Site, isOnlineData: Boolean) { }
        /// Offers Listeners the possibility of reacting to a the SDK Terminating the data processing routine for the site.
        /// - Parameter siteThe site object for which data processing ended.
        /// - Parameter isOnlineData whether the data that just ended processing was from online (true) or from cache (false)
        /// - Parameter isSuccessful whether the data was successfully loaded (true) or with errors(false)
        /// - Parameter errors An array of error messages, if any.
        fun onDataManagerCompleteAllForSite(site: Site, isSuccessful: Boolean, isOnlineData: Boolean, errors: List<ErrorMessage>?) { }
        /// Offers Listeners the possibility of reacting to the beginning of specific dataType management.
        /// - Parameter site The site object for which data processing started.
        /// - Parameter dataTypeThe dataType for which data processing started.
        /// - Parameter isOnlineData whether the data being processed was from online (true) or from cache (false)
        fun onDataManagerBeginProcessingDataForSite(site: Site, dataType: DataType?, isOnlineData: Boolean){ }
        /// Offers Listeners the possibility of reacting to the end of specific dataType management.
        /// - Parameter siteThe site object for which data processing started.
        /// - Parameter dataType The data type that ended processing.
        /// - Parameter isOnlineData whether the data that just ended processing was from online (true) or from cache (false)
        /// - Parameter isSuccessful whether the data was successfully loaded (true) or with an error
        /// - Parameter errors An array of error messages, if any.
        fun onDataManagerEndProcessingDataForSite(site: Site, dataType: DataType?, isOnlineData: Boolean, isSuccessful: Boolean, errors: List<ErrorMessage>?){ }
        /// Offers Listeners the possibility of reacting to a Site being ready for use.
        fun onDataManagerReadyForSite(site: Site) { }
    }
}
