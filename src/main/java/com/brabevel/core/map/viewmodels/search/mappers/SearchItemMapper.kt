/*
 * Turns POI groups into search-list items. Empty groups are skipped. Single-POI groups go to
 * PoiMapper and larger ones to PoiGroupMapper, both getting the same previous results, location
 * worker and path manager. A null collection yields an empty list.
 */
package com.brabevel.core.map.viewmodels.search.mappers

import com.brabevel.LocationWorker
import com.brabevel.core.map.viewmodels.search.SearchItemViewModel
import com.brabevel.core.pathfinding.PathManager
import com.brabevel.core.poi.models.PoiGroup
import java.lang.ref.WeakReference

internal object SearchItemMapper {
    fun mapToItem(
        poiGroups: Collection<PoiGroup>?,
        searchResults: ArrayList<SearchItemViewModel>?,
        locationWorker: WeakReference<LocationWorker>?,
        pathManager: PathManager?
    ): Collection<SearchItemViewModel> {
        return mutableListOf<SearchItemViewModel>().apply {
            poiGroups?.forEach {
                // The copy gives PoiGroupMapper the ArrayList it requires.
                val poiList = ArrayList(it.poiList)
                if (poiList.isNotEmpty()) {
                    add(
                        if(poiList.size == 1)
                            PoiMapper.mapToItem(poiList.first(), searchResults, locationWorker, pathManager)
                        else PoiGroupMapper.mapToItem(it, poiList, searchResults, locationWorker, pathManager)
                    )
                }
            }
        }
    }
}
