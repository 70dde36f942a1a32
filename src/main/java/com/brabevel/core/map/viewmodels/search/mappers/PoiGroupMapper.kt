/*
 * Builds the search-list item for a group holding several POIs. The group's id is made from its
 * members' ids, and the first POI stands in for the whole group when working out the location
 * text, distance and image. The group is marked expanded if a previous search result had the same
 * joined id, so re-mapping keeps the expanded state.
 */
package com.brabevel.core.map.viewmodels.search.mappers

import com.brabevel.LocationWorker
import com.brabevel.core.map.viewmodels.search.SearchItemViewModel
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.PathManager
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.poi.models.PoiGroup
import java.lang.ref.WeakReference

internal object PoiGroupMapper {

    /**
     * Needs both a level and its building; otherwise it logs a warning and returns null, so the
     * item has no location text.
     */
    private fun formatLocationText(poi: Poi): String? {
        if (poi.location.level != null && poi.location.level?.building != null)
            return "${poi.location.level?.title}, ${poi.location.level?.building?.displayableTitle}, ${poi.location.level?.building?.site?.title}"
        else {
            Plog.w("Poi location info is invalid. Can't assign location text")
            return null
        }
    }

    fun mapToItem(
        poiGroup: PoiGroup,
        poiList: ArrayList<Poi>,
        searchResults: ArrayList<SearchItemViewModel>?,
        locationWorker: WeakReference<LocationWorker>?,
        pathManager: PathManager?
    ) =
        with(poiList) {
            val poiGroupId = joinToString(",") { it.id }
            // first() throws on an empty list; SearchItemMapper only calls this with non-empty
            // lists.
            val firstPoi: Poi = first()

            val userLocation =
                locationWorker?.get()?.currentLocation?.takeIf { location -> location.isValid() }
            // Null unless the location worker is still referenced, its location is valid and
            // pathManager exists; zero or negative distances also become null, and toInt
            // truncates, so 12.7 becomes 12.
            val distanceFromCurrentLocation =
                if (userLocation != null && pathManager != null) pathManager.getApproximateDistance(
                    userLocation,
                    firstPoi
                ).takeIf { it > 0.0 }?.toInt() else null

            val locationText = poiList.first().let {
                formatLocationText(it)
            }
            val searchResultItem =
                searchResults?.find { it.id == poiGroupId }
            val isExpandedState = (searchResultItem?.isExpanded ?: false)

            val imageUrl = poiList.first().imageUrl

            SearchItemViewModel.PoiGroupViewModel(
                poiGroupId, poiGroup,
                this,
                distanceFromCurrentLocation, locationText,
                isExpandedState, imageUrl,
                locationWorker, pathManager, searchResults
            )
        }
}
