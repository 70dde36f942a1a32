/*
 * Forwards map events to the listeners of a map widget fragment that it reaches only through a
 * weak reference, so holding the dispatcher does not keep the widget alive. Each public method
 * reads the reference first, and if the widget is gone the call does nothing. Most methods also
 * need the widget's mapFragment: they wrap it and the call's arguments in an event object and pass
 * that to the widget's advertise. onMarkerTapped and highlightPoi advertise without a map
 * fragment. The reference is the only state, so the methods can be called in any order.
 */
package com.brabevel

import com.brabevel.core.geojson.Feature
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.MapTrackingMode
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRMapViewBounds
import com.brabevel.core.map.models.PTRMapViewMarker
import com.brabevel.core.map.models.titleId
import com.brabevel.core.map.views.PTRMapFragment
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.positioning.model.CalculatedLocation
import java.lang.ref.WeakReference

/**
 * Dispatches map events to the listeners of a weakly referenced [PTRMapWidgetFragment]
 * @hide
 */
class MapWidgetEventDispatcher(mapWidget: PTRMapWidgetFragment) {

    /**
     * This is a weak reference so that a destroyed widget can be collected, which means every
     * method must handle get() returning null.
     */
    private val mapWidgetRef = WeakReference(mapWidget)

    /**
     * Looks up the error's title string through the widget first, then advertises one or two
     * failure events depending on whether the widget has a map events handler. Nothing is
     * advertised when mapFragment is null, but the string lookup still runs.
     */
    fun showError(ptrError: PTRError) {
        // The widget@ label lets the inner apply, whose receiver is the map fragment, still reach
        // the widget's advertise and mapEventsHandler.
        mapWidgetRef.get()?.apply widget@{
            val errorText: String = this.getString(ptrError.titleId)
            this.mapFragment?.apply {
                if (this@widget.mapEventsHandler == null) {
                    // no map events handler yet: only the error itself is advertised
                    this@widget.advertise(WidgetFailureNotifier(ptrError))
                } else {
                    // When a handler is present, the failure event tied to the fragment goes out
                    // first, and the title text follows as a separate event.
                    this@widget.advertise(MapFailureNotifier(this, ptrError))

                    // also advertise the error title
                    try {
                        // An exception thrown while advertising the title event is caught and
                        // dropped, so showError still returns normally after the first event.
                        this@widget.advertise(MapLoadFailureNotifier(this, errorText))
                    } catch (e: Exception) {

                    }
                }

            }
        }
    }

    /**
     * The call does nothing when the widget is gone or has no map fragment. MapZoomedEvent then
     * calls mapDidZoom only on listeners that implement MapEventsListener.
     */
    fun onMapZoomed(zoomLevel: Double) {
        mapWidgetRef.get()?.let {
            it.mapFragment?.let { mapFragment ->
                mapWidgetRef.get()?.advertise(MapZoomedEvent(mapFragment, zoomLevel))
            }
        }
    }

    /**
     * Uses the same guard as the other methods that need the fragment: the event carries the map
     * fragment and is dropped when the widget or its mapFragment is null.
     */
    fun selectPoi(poi: Poi) {
        mapWidgetRef.get()?.apply {
            this.mapFragment?.apply {
                val mapFragment: PTRMapFragment = this
                mapWidgetRef.get()?.advertise(PoiTapDispatcher(mapFragment, poi))
            }

        }
    }

    fun showBuilding(building: Building) {
        mapWidgetRef.get()?.apply {
            this.mapFragment?.apply {
                val mapFragment: PTRMapFragment = this
                mapWidgetRef.get()?.advertise(BuildingTapNotifier(mapFragment, building))
            }
        }
    }

    fun showSite(site: Site) {
        mapWidgetRef.get()?.apply {

            this.mapFragment?.apply {
                val mapFragment: PTRMapFragment = this
                mapWidgetRef.get()?.advertise(SiteTapEventDispatcher(mapFragment, site))
            }
        }
    }

    /**
     * Needs no map fragment, so the marker event is advertised whenever the widget is still
     * reachable.
     */
    fun onMarkerTapped(marker: PTRMapViewMarker) {
        mapWidgetRef.get()?.apply {
            this.advertise(
                MarkerTapDispatcher(
                    marker
                )
            )
        }
    }

    /**
     * Like onMarkerTapped, this does not depend on mapFragment, and the position is passed through
     * unchanged with the poi.
     */
    fun highlightPoi(poi: Poi, position: Int) {
        mapWidgetRef.get()?.apply {
            this.advertise(
                QuickAccessMarkerDispatcher(
                    poi,
                    position
                )
            )
        }
    }


    fun showFeature(feature: Feature) {
        mapWidgetRef.get()?.apply {
            this.mapFragment?.apply {
                val mapFragment: PTRMapFragment = this
                mapWidgetRef.get()?.advertise(FeatureTapDispatcher(mapFragment, feature))
            }
        }
    }

    fun onLocationTapped(tappedLocation: CalculatedLocation) {
        mapWidgetRef.get()?.apply {
            this.mapFragment?.let { mapFragment ->
                mapWidgetRef.get()?.advertise(MapTapNotifier(mapFragment, tappedLocation))
            }
        }
    }

    fun setLevel(newLevel: Level, animated: Boolean) {
        mapWidgetRef.get()?.apply {
            this.mapFragment?.let { mapFragment ->
                mapWidgetRef.get()?.advertise(LevelChangeNotifier(mapFragment, newLevel, animated))
            }
        }
    }

    fun onTrackingModeChanged(
        previousTrackingMode: MapTrackingMode,
        newTrackingMode: MapTrackingMode
    ) {
        mapWidgetRef.get()?.apply {
            this.mapFragment?.let { mapFragment ->
                mapWidgetRef.get()?.advertise(
                    TrackingModeChangeNotifier(
                        mapFragment,
                        previousTrackingMode, newTrackingMode
                    )
                )
            }
        }
    }

    /**
     * site may be null and is forwarded as it is, together with the building list.
     */
    fun showSiteBuildings(
        site: Site?,
        buildings: List<Building>
    ) {
        mapWidgetRef.get()?.apply {
            this.mapFragment?.apply {
                val mapFragment: PTRMapFragment = this
                mapWidgetRef.get()?.advertise(
                    FocusedSiteNotifier(mapFragment, site, buildings)
                )
            }
        }
    }

    fun showSitesAndBuildings(
        sites: List<Site>,
        buildings: List<Building>
    ) {
        mapWidgetRef.get()?.apply {
            this.mapFragment?.apply {
                val mapFragment: PTRMapFragment = this
                mapWidgetRef.get()?.advertise(
                    VisibleSitesNotifier(
                        mapFragment,
                        sites,
                        buildings
                    )
                )
            }
        }
    }

    /**
     * MapScrolledEvent passes the fragment and bounds to mapDidScrollTo, for MapEventsListener
     * listeners only.
     */
    fun onMapScrolled(bounds: PTRMapViewBounds) {
        mapWidgetRef.get()?.let {
            it.mapFragment?.let { mapFragment ->
                mapWidgetRef.get()?.advertise(MapScrolledEvent(mapFragment, bounds))
            }
        }
    }

    fun onZoomLevelChanged(zoomLevel: Double) {
        mapWidgetRef.get()?.apply {
            this.mapFragment?.apply {
                val mapFragment: PTRMapFragment = this
                mapWidgetRef.get()?.advertise(MapRotationDispatcher(mapFragment, zoomLevel))
            }
        }
    }

    /**
     * Advertises an event that holds only the map fragment, and only when both the widget and its
     * mapFragment are present.
     */
    fun onMapLoaded() {
        mapWidgetRef.get()?.apply {
            this.mapFragment?.apply {
                val mapFragment: PTRMapFragment = this
                mapWidgetRef.get()?.advertise(MapFlingNotifier(mapFragment))
            }
        }
    }

    /**
     * The enabled flag is forwarded with the map fragment, and with no widget or no map fragment
     * the call does nothing.
     */
    fun setUserInteraction(enabled: Boolean) {
        mapWidgetRef.get()?.apply {
            this.mapFragment?.apply {
                val mapFragment: PTRMapFragment = this
                mapWidgetRef.get()?.advertise(MapRegionChangeNotifier(mapFragment, enabled))
            }
        }
    }
}
