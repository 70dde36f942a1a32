/*
 * Derives camera figures from a weakly held map fragment: the zoom that fits a building's or
 * site's bounds, and the bounds now visible. When the fragment is collected or its map is absent,
 * zoom falls back to the fragment's minimum zoom, then the default minimum.
 */
package com.brabevel

import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRMapViewBounds
import com.brabevel.core.map.views.PTRMapFragment
import java.lang.ref.WeakReference

internal class SiteBuildingGeometryManager(
    private val mapFragment: WeakReference<PTRMapFragment>
) {
    /**
     * Read once at construction, so later changes in the site manager are not seen; it stays null
     * if Pointr was unavailable then.
     */
    private var outdoorBuilding: Building? = Pointr.getPointr()?.siteManager?.getOutdoorBuilding()

    fun getOutdoorBuilding(): Building? = outdoorBuilding

    // Compute zoom that would fit the building's bounds; fallback to min zoom.
    fun zoomForBuilding(building: Building): Double {
        // Bounds are fitted with bearing 0, tilt 0 and no padding; a null bounds, map or camera
        // position yields the minimum zoom instead.
        return PTRMapViewBounds.ofBuilding(building)?.let { bounds ->
            mapFragment.get()?.mapBoxMap?.get()?.let { m ->
                CameraController.getCameraPositionSafely(m,
                    CameraUpdateFactory.newLatLngBounds(bounds.latLngBounds, 0.0, 0.0, 0)
                )?.zoom ?: mapFragment.get()?.minimumZoomLevel
                ?: PTRMapFragment.defaultMinimumZoomLevel
            } ?: (mapFragment.get()?.minimumZoomLevel ?: PTRMapFragment.defaultMinimumZoomLevel)
        } ?: (mapFragment.get()?.minimumZoomLevel ?: PTRMapFragment.defaultMinimumZoomLevel)
    }

    fun zoomForSite(site: Site): Double {
        return PTRMapViewBounds.ofSite(site)?.let { bounds ->
            mapFragment.get()?.mapBoxMap?.get()?.let { m ->
                CameraController.getCameraPositionSafely(m,
                    CameraUpdateFactory.newLatLngBounds(
                        bounds.latLngBounds, 0.0, 0.0, 0
                    )
                )?.zoom ?: mapFragment.get()?.minimumZoomLevel
                ?: PTRMapFragment.defaultMinimumZoomLevel
            } ?: (mapFragment.get()?.minimumZoomLevel ?: PTRMapFragment.defaultMinimumZoomLevel)
        } ?: (mapFragment.get()?.minimumZoomLevel ?: PTRMapFragment.defaultMinimumZoomLevel)
    }

    fun currentViewBounds(): PTRMapViewBounds? {
        // Yields null whenever the fragment, map or projection is gone.
        return mapFragment.get()?.mapBoxMap?.get()?.projection?.getVisibleRegion(false)?.latLngBounds?.let(
            PTRMapViewBounds::ofLatLngBounds
        )
    }
}
