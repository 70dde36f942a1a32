/*
 * Runs one POI query on a background thread and reports the mapped results both to a listener and
 * as the return value. The call picks one of four poiManager queries: all POIs or a text search,
 * scoped to the building when one is given and to the site otherwise. The thread's interrupt flag
 * is checked before each query and before each callback. A future cancelled with interruption
 * therefore stops early and skips its callback. The Listener carries the text it was created for,
 * which lets the receiver drop outdated results.
 */
package com.brabevel.core.map.viewmodels.search.helper

import com.brabevel.LocationWorker
import com.brabevel.core.management.PoiManager
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.viewmodels.search.SearchItemViewModel
import com.brabevel.core.map.viewmodels.search.mappers.SearchItemMapper
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.PathManager
import com.brabevel.core.poi.models.PoiContainer
import com.brabevel.core.poi.models.PoiGroup
import com.brabevel.core.util.internal.orElse
import java.lang.ref.WeakReference
import java.util.concurrent.Callable

internal class SearchCallable(val site: Site?,
                              val building: Building?,
                              val searchText: String,
                              val poiManager: PoiManager?,
                              val pathManager: PathManager?,
                              val locationWorker: WeakReference<LocationWorker>?) : Callable<ArrayList<SearchItemViewModel>> {
    /**
     * Set before submission; when it is null, results are only returned from call.
     */
    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * A null container, a null group list or an empty list all yield an empty result plus a log
     * line naming the text, building and site.
     */
    private fun toSearchItems(container: PoiContainer?): ArrayList<SearchItemViewModel> {
        val groups = container?.poiGroupList.orElse { emptyList<PoiGroup>() }
        if (groups.isEmpty()) {
            Plog.i("Poi search result is empty for search text='$searchText', searchBuilding = '$building', searchSite='$site'")
            return arrayListOf()
        }

        val searchItems = arrayListOf<SearchItemViewModel>()

        // When interrupted, mapping is skipped and the empty list is returned. Otherwise the
        // mapper receives the empty list and its returned items are appended.
        if (!Thread.currentThread().isInterrupted) {
            val mappedItems = SearchItemMapper.mapToItem(
                groups,
                searchItems,
                locationWorker,
                pathManager
            )
            searchItems.addAll(mappedItems)
        }
        return searchItems
    }

    override fun call(): ArrayList<SearchItemViewModel> {
        val searchString = searchText

        // Without a site there is nothing to query, so an empty list is reported unless the thread
        // is interrupted.
        if (site == null) {
            val emptyResults = arrayListOf<SearchItemViewModel>()
            if (!Thread.currentThread().isInterrupted) {
                listener?.onSearchComplete(emptyResults)
            }
            return emptyResults
        }

        // an empty search text lists all pois of the site or the filtered building
        var container: PoiContainer? = null
        // Example: a null building with text "gate" calls searchPois(site, "gate"), while a
        // building with empty text calls getPois(building). A null poiManager or an interrupt
        // leaves container null, which becomes an empty result.
        if (building == null) {

            if (searchString.isEmpty()) {
                if (!Thread.currentThread().isInterrupted) {
                    container = poiManager?.getPois(site)
                }
            } else {
                if (!Thread.currentThread().isInterrupted) {
                    container = poiManager?.searchPois(site, searchString)
                }
            }
        } else {
            if (searchString.isEmpty()) {
                if (!Thread.currentThread().isInterrupted) {
                    container = poiManager?.getPois(building)
                }
            } else {
                if (!Thread.currentThread().isInterrupted) {
                    container = poiManager?.searchPois(building, searchString)
                }
            }
        }

        val searchItems = toSearchItems(container)
        if (!Thread.currentThread().isInterrupted) {
            listener?.onSearchComplete(searchItems)
        }
        return searchItems
    }

    /**
     * Equality, hash and string form all use only searchString, so two listeners created for the
     * same text compare equal.
     */
    abstract class Listener(val searchString: String) {

        override fun equals(other: Any?): Boolean {
            if (other !is Listener) return false
            return searchString == other.searchString
        }

        override fun hashCode(): Int {
            return searchString.hashCode()
        }

        override fun toString(): String {
            return searchString
        }


        abstract fun onSearchComplete(searchItemViewModels: ArrayList<SearchItemViewModel>)
    }
}
