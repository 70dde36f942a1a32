/*
 * Finds the first building in a delivered site whose external identifier equals the given string
 * and returns it with the site through the callback. It fits wherever a (Site?, String?) function
 * is expected.
 */
package com.brabevel

import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Site

internal class BuildingByExternalIdFinder(
  private val callback: (building: Building?, site: Site?, error: String?) -> Unit,
  private val buildingExternalId: String,
) : (Site?, String?) -> Unit {
  fun findBuilding(
    site: Site?,
    error: String?,
  ) {
    if (error != null) {
      callback(null, site, error)
      return
    }

    // A null site or null building list ends in the same not-found message as a missing match.
    site?.buildings?.firstOrNull { it.externalIdentifier == buildingExternalId }?.let {
      callback(it, site, null)
    } ?: kotlin.run {
      callback(null, site, "Building $buildingExternalId cannot be found")
    }
  }

  override fun invoke(
    site: Site?,
    error: String?,
  ) {
    findBuilding(site, error)
  }
}
