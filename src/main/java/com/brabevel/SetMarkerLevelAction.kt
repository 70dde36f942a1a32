/*
 * Assigns one fixed level to each map marker it is applied to, replacing that marker's mapLevel.
 */
package com.brabevel

import com.brabevel.core.management.models.Level
import com.brabevel.core.map.models.PTRMapMarker

internal class SetMarkerLevelAction(
  private val level: Level,
) : (PTRMapMarker) -> Unit {
  override fun invoke(marker: PTRMapMarker) {
    marker.mapLevel = level
  }
}
