/*
 * Finds the first building in a delivered site whose internal identifier equals the given number
 * and returns it with the site through the callback. It fits wherever a (Site?, String?) function
 * is expected.
 */
package com.brabevel

import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Site

internal class BuildingByInternalIdFinder(
  private val callback: (building: Building?, site: Site?, error: String?) -> Unit,
  private val internalIdentifier: Int,
) : (Site?, String?) -> Unit {
  fun findBuilding(
    site: Site?,
    error: String?,
  ) {
    // The site goes back even on an error, with the building null.
    if (error != null) {
      callback(null, site, error)
      return
    }

    site?.buildings?.firstOrNull { it.internalIdentifier == internalIdentifier }?.let {
      callback(it, site, null)
    } ?: kotlin.run {
      callback(null, site, "Building $internalIdentifier cannot be found")
    }
  }

  override fun invoke(
    site: Site?,
    error: String?,
  ) {
    findBuilding(site, error)
  }
}
