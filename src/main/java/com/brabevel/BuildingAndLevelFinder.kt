/*
 * Looks up a building by internal identifier in a delivered site, then a level by index inside
 * that building. It reports the outcome through one four-argument callback. Because it is a
 * (Site?, String?) function, invoking it runs the same lookup as findBuildingAndLevel.
 */
package com.brabevel

import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site

internal class BuildingAndLevelFinder(
  private val callback: (level: Level?, building: Building?, site: Site?, error: String?) -> Unit,
  private val internalIdentifier: Int,
  private val levelIndex: Int,
) : (Site?, String?) -> Unit {
  fun findBuildingAndLevel(
    site: Site?,
    error: String?,
  ) {
    // An incoming error is passed on unchanged, with level, building and site all null.
    if (error != null) {
      callback(null, null, null, error)
      return
    }

    val siteNotEmpty = site!!
    siteNotEmpty.buildings.firstOrNull { it.internalIdentifier == internalIdentifier }?.let { building ->
      building.levels.firstOrNull { it.index == levelIndex }
        ?.let {
          callback(it, building, site, null)
        } ?: kotlin.run {
        callback(null, building, site, "Could not get level for index: $levelIndex")
      }
    } ?: kotlin.run {
      callback(null, null, site, "Could not get building with internal identifier: $internalIdentifier")
    }
  }

  override fun invoke(
    site: Site?,
    error: String?,
  ) {
    findBuildingAndLevel(site, error)
  }
}
