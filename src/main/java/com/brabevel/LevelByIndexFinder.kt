/*
 * Finds the first level with a given index in a delivered building and reports it with that
 * building and site. It takes the (Building?, Site?, String?) shape that the building finders hand
 * to their callbacks.
 */
package com.brabevel

import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site

internal class LevelByIndexFinder(
  private val callback: (level: Level?, building: Building?, site: Site?, error: String?) -> Unit,
  private val levelIndex: Int,
) : (Building?, Site?, String?) -> Unit {
  fun findLevel(
    building: Building?,
    site: Site?,
    error: String?,
  ) {
    // An error is passed on with the given building and site, and the level is null.
    if (error != null) {
      callback(null, building, site, error)
      return
    }

    // A null building or level list is reported as a missing level index.
    building?.levels?.firstOrNull { it.index == levelIndex }?.let {
      callback(it, building, site, null)
    } ?: kotlin.run {
      callback(null, building, site, "Level index $levelIndex cannot be found")
    }
  }

  override fun invoke(
    building: Building?,
    site: Site?,
    error: String?,
  ) {
    findLevel(building, site, error)
  }
}
