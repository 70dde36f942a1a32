/*
 * Passes one fixed zoom level to the zoom handler of each map marker it is applied to.
 */
package com.brabevel

import com.brabevel.core.map.models.PTRMapMarker

internal class ZoomChangeNotifier(
  private val zoomLevel: Double,
) : (PTRMapMarker) -> Unit {
  override fun invoke(marker: PTRMapMarker) {
    marker.handleZoomChange(zoomLevel)
  }
}
