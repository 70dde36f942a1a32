@file:Suppress("DEPRECATION_ERROR")

package com.brabevel.core.map.models.events_listeners

import com.brabevel.core.geojson.Feature
import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.MapTrackingMode
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRMapViewBounds
import com.brabevel.core.map.models.PTRMapViewMarker
import com.brabevel.core.map.views.PTRMapFragment
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.positioning.model.CalculatedLocation

import kotlin.ReplaceWith

/**
 * Interface that holds callbacks for events happening on the map.
 */
interface MapEventsListener : PTRListener {

    /**
     * This fun is an indication that map loading has failed.
     * @param mapFragment The current map fragment that is loading.
     * @param ptrError The error that triggered this call. See [PTRError]
     */
    @JvmDefault
    fun mapDidFailToLoad(mapFragment: PTRMapFragment, ptrError: PTRError) {}

    /**
     * This function is called when there's an error loading the map.
     * @param mapFragment This is the fragment that will load the map.
     * @param failure The type of exception that could have happened.
     */
    @JvmDefault
    @Deprecated(
        message = "use [mapDidFailToLoad(mapFragment: PTRMapFragment, ptrError: PTRError)] instead",
        replaceWith = ReplaceWith(
            "mapDidFailToLoad(mapFragment: PTRMapFragment, ptrError: PTRError)",
            "com.brabevel.core.map.models.events_listeners.MapEventsListener"
        )
    )
    /**
     * This overload differs only in its second parameter type, so callers passing an Exception
     * still compile; a PTRError argument resolves to the non-deprecated overload above.
     */
    fun mapDidFailToLoad(mapFragment: PTRMapFragment, failure: Exception) {
    }

    /**
     * This function is called when a level change is detected on the map.
     * @param mapFragment The current map fragment that is loading.
     * @param level The level that the map had switched to.
     * @param shouldZoomToLevel True if the map should move to the new level. If set to false, the map will only switch the scroll binding, but not animate the view to the level location.
     */
    @JvmDefault
    fun mapDidChangeLevel(mapFragment: PTRMapFragment, level: Level, shouldZoomToLevel: Boolean) {}

    /**
     * This function is called when a change in panning or zooming was detected on the map.
     * @param mapFragment The current map fragment that is loading.
     * @param animated True if the map is animated, false if not.
     */
    @JvmDefault
    fun mapDidChangeRegion(mapFragment: PTRMapFragment, animated: Boolean) {}

    /**
     * This function is called after the map is done loading.
     * @param mapFragment The current map fragment that is loading.
     */
    @JvmDefault
    fun mapDidEndLoading(mapFragment: PTRMapFragment) {}

    /**
     * This function is called when a fling gesture is detected on the map.
     * @param mapFragment The current map fragment.
     */
    @JvmDefault
    fun mapDidReceiveFling(mapFragment: PTRMapFragment) {}

    /**
     * This function is called when a tap is detected on the map.
     * @param mapFragment The current map fragment that is loading.
     * @param tappedLocation The location on the map that was tapped.
     */
    @JvmDefault
    fun mapDidReceiveTap(mapFragment: PTRMapFragment, tappedLocation: CalculatedLocation) {}

    /**
     * This function is called when a tap is detected on a building.
     * @param mapFragment The current map fragment that is loading.
     * @param building The building that was tapped.
     */
    @JvmDefault
    fun mapDidReceiveTapOnBuilding(mapFragment: PTRMapFragment, building: Building) {}

    /**
     * This function is called when a feature is tapped on.
     * @param mapFragment The current map fragment that is loading.
     * @param feature The tapped feature.
     */
    @JvmDefault
    fun mapDidReceiveTapOnFeature(mapFragment: PTRMapFragment, feature: Feature) {}

    /**
     * This function is called when a POI is tapped.
     * @param mapFragment The current map fragment that is loading.
     * @param poi The tapped POI.
     */
    @JvmDefault
    fun mapDidReceiveTapOnPoi(mapFragment: PTRMapFragment, poi: Poi) {}

    /**
     * This function is called when a Site is tapped.
     * @param mapFragment The current map fragment that is loading.
     * @param site The tapped Site.
     */
    @JvmDefault
    fun mapDidReceiveTapOnSite(mapFragment: PTRMapFragment, site: Site) {}

    /**
     * This function is called when a user taps a quick access marker at the top of the map
     * @param poi The POI that was tapped
     * @param number The position of the POI in the bar
     */
    fun onMapDidReceiveTapOnQuickAccessMarker(poi: Poi, number: Int) {}

    /**
     * This function is called when there is an event that show or alter the map visible style
     * @param mapFragment The current map fragment that is loading.
     */
    fun mapDidUpdateStyle(mapFragment: PTRMapFragment) {}

    /**
     * This function is called when a map rotation change is detected.
     * @param mapFragment The current map fragment that is loading.
     * @param rotationalDirection The value of the rotation of the map in degree.
     */
    @JvmDefault
    fun mapDidRotate(mapFragment: PTRMapFragment, rotationalDirection: Double) {}

    /**
     * This function is called after a map center change event was detected.
     * @param mapFragment The current map fragment that is loading.
     * @param bounds The new location that the map is focused on.
     */
    @JvmDefault
    fun mapDidScrollTo(mapFragment: PTRMapFragment, bounds: PTRMapViewBounds) {}

    /**
     * This function is called before the map starts loading.
     * @param mapFragment The current map fragment that is loading.
     */
    @JvmDefault
    fun mapDidStartLoading(mapFragment: PTRMapFragment) {}

    /**
     * This function is called after the scrolled site has been changed.
     * @param mapFragment The current map fragment that is loading.
     * @param site The sites that are currently being scrolled to.
     * @param buildings specify the buildings inside scrolled sites.
     */
    @JvmDefault
    fun mapDidDetectVisibleSites(mapFragment: PTRMapFragment, site: List<Site>, buildings: List<Building>) {}

    /**
     * This function is called after the scrolled site has been changed.
     * @param mapFragment The current map fragment that is loading.
     * @param site The site that is currently being scrolled to, or null if there is none.
     * @param buildings specify the buildings inside scrolled sites.
     */
    @JvmDefault
    fun mapDidDetectFocusedSite(mapFragment: PTRMapFragment, site: Site?, buildings: List<Building>) {}

    /**
     * This function is called after a map zoom change event was detected.
     * @param mapFragment The current map fragment that is loading.
     * @param zoomValue The new zoom value that the map is set to.
     */
    @JvmDefault
    fun mapDidZoom(mapFragment: PTRMapFragment, zoomValue: Double) {}

    /**
     * This function is called after a POI marker is tapped, and after the details for the tapped POI are calculated.
     * @param marker The marker whose view is tapped on the map.
     */
    @JvmDefault
    fun mapDidReceiveTapOnMarker(marker: PTRMapViewMarker) {}

    /**
     * This function is called when the current tracking mode has changed.
     * @param mapFragment The current map fragment that is loading.
     * @param previousTrackingMode The previous [MapTrackingMode] that the map was set to.
     * @param newTrackingMode The new [MapTrackingMode] that the map is set to.
     */
    @JvmDefault
    fun mapDidChangeTrackingMode(
            mapFragment: PTRMapFragment,
            previousTrackingMode: MapTrackingMode,
            newTrackingMode: MapTrackingMode
    ) {
    }
}
