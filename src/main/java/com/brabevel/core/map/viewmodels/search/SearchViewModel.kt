/*
 * Drives POI search for a map screen. Each query is trimmed, compared with the last one, and run
 * as a SearchCallable on a single background thread. Results are posted to LiveData on the UI
 * thread. The site, an optional building filter and the last search text are shared state; setSite
 * and setBuildingIdFilter change them and then re-run the search. Each new search cancels the
 * previous future, and results whose text no longer matches the current text are dropped.
 */
package com.brabevel.core.map.viewmodels.search

import androidx.lifecycle.MutableLiveData
import com.brabevel.LocationWorker
import com.brabevel.core.R
import com.brabevel.core.management.PoiManager
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.viewmodels.BaseViewModel
import com.brabevel.core.map.viewmodels.search.helper.SearchCallable
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.PathManager
import com.brabevel.core.site.SiteManager
import com.brabevel.core.util.internal.orElse
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.Future

class SearchViewModel : BaseViewModel() {

    /**
     * Passed on to each SearchCallable and held weakly, so this view model does not keep the
     * worker reachable.
     */
    var locationWorker: WeakReference<LocationWorker>? = null

    internal var searchSite: Site? = null

    private var filterBuilding: Building? = null
    internal var categoryBuilding: Building? = null

    var isInitialSearchLoaded: Boolean = false

    /**
     * Returns one filter entry per building of the current site, each built with the flags true
     * and false; the list is empty when no site is set.
     */
    fun getBuildingFilterModels(): List<BuildingFilterViewModel> {
        return searchSite?.buildings?.map {
            BuildingFilterViewModel(
                it.internalIdentifier,
                it.displayableTitle,
                true,
                false
            )
        } ?: emptyList()
    }

    val poiManager: PoiManager? = Pointr.getPointr()?.poiManager

    val siteManager: SiteManager? = Pointr.getPointr()?.siteManager
    val pathManager: PathManager? = Pointr.getPointr()?.pathManager

    val searchResultsLiveData = MutableLiveData<ArrayList<SearchItemViewModel>>()
    /**
     * Holds 0 when no message should show, otherwise a string resource id such as the no-POI-found
     * text.
     */
    val uiMessageLiveData = MutableLiveData<Int>()

    private var searchFuture: Future<*>? = null
    private val searchExecutor = Executors.newSingleThreadExecutor()
    /**
     * The last trimmed query. It starts empty, and an empty text makes the callable list every POI
     * of the site or the filtered building.
     */
    private var searchText: String = ""

    override fun onCleared() {
        super.onCleared()
        executor.cancelJobs()
    }

    fun searchForText(searchQuery: String, isForce: Boolean = false) {

        val trimmedQuery = searchQuery.trim()
        // A repeat of the same trimmed text, e.g. "cafe " after "cafe", is skipped unless forced;
        // filter and site changes pass isForce so the new scope is searched.
        if (!isForce && searchText == trimmedQuery) {
            return
        }
        searchText = trimmedQuery

        // Interrupts the previous search; SearchCallable checks the interrupt flag before querying
        // and before its callback.
        searchFuture?.cancel(true)
        setLoading(true)

        searchSite?.also { site ->

            val callable = SearchCallable(
                site = site,
                building = filterBuilding,
                searchText = searchText,
                poiManager = poiManager,
                pathManager = pathManager,
                locationWorker = locationWorker
            )
            callable.setListener(object : SearchCallable.Listener(searchText) {
                override fun onSearchComplete(searchItemViewModels: ArrayList<SearchItemViewModel>) {

                    // ignore results for a search text that is already obsolete
                    if (searchString != searchText) {
                        return
                    }
                    // LiveData.value is set on the main thread here. setLoading(true) first clears
                    // the message, then the results and message are set before loading ends.
                    executor.runOnUiThread {
                        setLoading(true)
                        searchResultsLiveData.value = searchItemViewModels
                        uiMessageLiveData.value =
                            if (searchItemViewModels.isEmpty())
                                R.string.search_info_no_poi_found
                            else
                                0
                        setLoading(false)
                    }
                }
            })
            searchFuture = searchExecutor.submit(callable)
        }
    }

    fun setBuildingIdFilter(id: Int?) {
        if (filterBuilding?.internalIdentifier != id) {
            // A null id clears the filter; otherwise the building is looked up through
            // siteManager.
            filterBuilding = id?.let { siteManager?.getBuilding(it) }.orElse { null }
            // Forced because the text is unchanged while the search scope is not, e.g. switching
            // the filter from null to building 5.
            searchForText(searchText, true)
        }
    }

    override fun setLoading(isLoading: Boolean) {
        super.setLoading(isLoading)
        if (isLoading) {
            uiMessageLiveData.value = 0
        }
    }

    fun setSite(currentSite: Site) {

        // reset filter when site has been changed
        if (searchSite != currentSite) {
            filterBuilding = null
        }

        val equalSites = searchSite == currentSite
        searchSite = currentSite

        // With the same site and results already shown, a non-forced search returns at once if the
        // text is unchanged; otherwise the search is forced and isInitialSearchLoaded is reset.
        if (equalSites && searchResultsLiveData.value?.isNotEmpty() == true) {
            Plog.v("No need to force search")
            searchForText(searchText, false)
        }
        else {
            isInitialSearchLoaded = false
            searchForText(searchText, true)
        }
    }

    /**
     * Clears the loading state, interrupts the running search future and cancels the base
     * executor's jobs.
     */
    fun stopSearchJobs() {
        setLoading(false)
        searchFuture?.cancel(true)
        executor.cancelJobs()
    }
}
