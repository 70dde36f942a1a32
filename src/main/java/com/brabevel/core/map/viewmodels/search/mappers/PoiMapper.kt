/*
 * Builds the search-list item for a single POI. It gathers the POI's location text, its
 * approximate distance from the user and whether an earlier result with the same id was expanded.
 * These values feed a PoiViewModel.
 */
package com.brabevel.core.map.viewmodels.search.mappers

import com.brabevel.LocationWorker
import com.brabevel.core.map.viewmodels.search.SearchItemViewModel
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.PathManager
import com.brabevel.core.poi.models.Poi
import java.lang.ref.WeakReference

internal object PoiMapper {

    /**
     * Returns null with a warning unless both the level and its building are present.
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
        poi: Poi,
        searchResults: ArrayList<SearchItemViewModel>?,
        locationWorker: WeakReference<LocationWorker>?,
        pathManager: PathManager?
    ) =
        with(poi) {
            val poiLocation = formatLocationText(poi)

            val userLocation =
                locationWorker?.get()?.currentLocation?.takeIf { location -> location.isValid() }
            // Set only when a live location worker has a valid location and pathManager is given;
            // non-positive results are dropped, e.g. 0.0 gives null and 5.9 gives 5.
            val distanceFromCurrentLocation =
                if (userLocation != null && pathManager != null) pathManager.getApproximateDistance(
                    userLocation,
                    poi
                ).takeIf { it > 0.0 }?.toInt() else null

            // Inside with(poi), id is the POI's own id, so single items match earlier results by
            // that id rather than by a joined group id.
            val searchResultItem = searchResults?.find { it.id == id }
            val isExpandedState = (searchResultItem?.isExpanded ?: false)

            SearchItemViewModel.PoiViewModel(
                poi = poi,
                locationText = poiLocation,
                distance = distanceFromCurrentLocation,
                isExpanded = isExpandedState
            )
        }
}
