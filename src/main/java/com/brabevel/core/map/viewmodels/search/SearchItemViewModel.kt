/*
 * Models one search-result row as either a single POI or a POI group. Id and name come from the
 * poi or poi group, and isGroup tells the two subclasses apart for code that does not check the
 * type. Only the expanded flag changes after construction.
 */
package com.brabevel.core.map.viewmodels.search

import com.brabevel.LocationWorker
import com.brabevel.core.pathfinding.PathManager
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.poi.models.PoiGroup
import java.lang.ref.WeakReference

/**
 * A row of the search results: a single poi or a group of pois. The distance the mappers pass is
 * kept as [durationInMeters].
 */
sealed class SearchItemViewModel(
    val id: String,
    val name: String,
    val locationText: String?,
    val durationInMeters: Int?,
    val isGroup: Boolean,
    isExpanded: Boolean
) {
    /**
     * The only mutable state; the constructor value is just its starting point.
     */
    var expanded: Boolean = isExpanded
    /**
     * Read-only view of expanded for callers that should not change it.
     */
    val isExpanded: Boolean get() = expanded

    /**
     * Id and name are taken from the poi itself, and isGroup is always false.
     */
    class PoiViewModel(
        val poi: Poi,
        locationText: String?,
        distance: Int?,
        isExpanded: Boolean
    ) : SearchItemViewModel(poi.id, poi.name, locationText, distance, false, isExpanded)

    /**
     * Unlike PoiViewModel the id is passed separately; the name still comes from the poi group and
     * isGroup is always true.
     */
    class PoiGroupViewModel(
        id: String,
        val poiGroup: PoiGroup,
        val childPois: List<Poi>,
        distance: Int?,
        locationText: String?,
        isExpanded: Boolean,
        val imageUrl: String?,
        val locationWorker: WeakReference<LocationWorker>?,
        val pathManager: PathManager?,
        val searchResults: ArrayList<SearchItemViewModel>?
    ) : SearchItemViewModel(id, poiGroup.name, locationText, distance, true, isExpanded) {
        /**
         * Computed on each read, so it follows childPois.
         */
        val childCount: Int get() = childPois.size
    }
}
