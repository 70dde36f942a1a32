/*
 * Holds one building entry for a search filter.
 */
package com.brabevel.core.map.viewmodels.search

data class BuildingFilterViewModel(
    val id: Int?,
    val name: String,
    val isUserPositionBuilding: Boolean,
    var isSelected: Boolean
) {
    // Booleans contribute 1 or 0 to the hash.
    override fun hashCode(): Int {
        // A null id starts the hash at 0, so after the next step the result equals
        // name.hashCode().
        var result = id?.hashCode() ?: 0
        result = 31 * result + name.hashCode()
        result = 31 * result + if (isUserPositionBuilding) 1 else 0
        result = 31 * result + if (isSelected) 1 else 0
        return result
    }
}
