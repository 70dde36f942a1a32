/*
 * Drives the Mapbox style's POI-related symbol layers and GeoJSON sources, and routes map taps to
 * the host fragment's event worker. It covers the selected POI, numbered quick-access markers,
 * portal-transition messages and filter-based opacity. The map and fragment are held through weak
 * references, so most methods first resolve them and the style, and return quietly (or log) when
 * any is gone. Layers and sources are found by fixed ids such as "source_selected_ptr" and
 * "symbol_quick-access_ptr", so nothing is drawn unless the loaded style already contains them.
 * Tap handling uses the level given to setLevel, so that call must come before POI taps can
 * resolve.
 */
package com.brabevel

import android.util.ArrayMap
import com.google.gson.JsonObject
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.style.expressions.Expression
import com.mapbox.mapboxsdk.style.expressions.Expression.all
import com.mapbox.mapboxsdk.style.expressions.Expression.any
import com.mapbox.mapboxsdk.style.expressions.Expression.eq
import com.mapbox.mapboxsdk.style.expressions.Expression.get
import com.mapbox.mapboxsdk.style.expressions.Expression.literal
import com.mapbox.mapboxsdk.style.expressions.Expression.neq
import com.mapbox.mapboxsdk.style.expressions.Expression.switchCase
import com.mapbox.mapboxsdk.style.layers.Property
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconOpacity
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.textOpacity
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.visibility
import com.mapbox.mapboxsdk.style.layers.PropertyValue
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.brabevel.core.geometry.GeoPoint
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Level
import com.brabevel.core.map.models.PoiDisplayState
import com.brabevel.core.map.models.isCustomLayer
import com.brabevel.core.map.models.isPTRLayer
import com.brabevel.core.map.views.PTRMapFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.model.PathDirection
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.positioning.model.CalculatedLocation
import com.brabevel.core.util.internal.getLocalizedPoiNameAttributeKey
import java.lang.ref.WeakReference
import java.text.NumberFormat
import java.util.UUID

/**
 * Keeps the map and fragment only weakly, so the controller does not keep either alive after the
 * view is torn down.
 */
internal class PoiMapLayerController constructor(
        mapboxMap: MapboxMap,
        mapFragment: PTRMapFragment) {
    private val mapboxMapRef: WeakReference<MapboxMap> = WeakReference(mapboxMap)
    /**
     * Null until setLevel is called; while null, handleMapTap skips POI matching and reports taps
     * with no site, building or level.
     */
    private var currentLevel : Level? = null
    /**
     * Written by resetPoi and highlightPoi; resetAllPois only rewrites keys already present and
     * never adds new ones.
     */
    val poiStates: MutableMap<Poi, PoiDisplayState> = ArrayMap()
    private val mapFragmentRef: WeakReference<PTRMapFragment> = WeakReference(mapFragment)

    /**
     * Builds one point feature at the direction's location with a random UUID id and the
     * direction's message in "message", then replaces the whole transitions source with it, so
     * only one transition message shows at a time.
     */
    fun showPortalTransition(pathDirection: PathDirection) {
        val message = pathDirection.message
        val feature = Feature.fromGeometry(Point.fromLngLat(pathDirection.location.lon, pathDirection.location.lat),
                JsonObject(), UUID.randomUUID().toString())
        feature.addStringProperty("message", message)

        val mapboxMap = mapboxMapRef.get()
        // The if yields Unit when the style exists and null otherwise, so the elvis log runs only
        // when the map is gone or its style is not loaded.
        mapboxMap?.let {
            val style = it.style
            if (style != null) {
                val symbolTransitions = style.getLayerAs<SymbolLayer>("symbol_transitions_ptr")
                if (symbolTransitions == null) {
                    Plog.w("Could not get layer: symbol_transitions_ptr")
                    return
                }
                symbolTransitions.setProperties(visibility(Property.VISIBLE))

                val transitionSource = style.getSourceAs<GeoJsonSource>("source_transitions_ptr")
                if (transitionSource == null) {
                    Plog.w("Could not get source: source_transitions_ptr")
                    return
                }
                transitionSource.setGeoJson(FeatureCollection.fromFeature(feature))
            } else null
        } ?: Plog.w("Could not get style for interbuilding portal")
    }

    /**
     * The state is set to NORMAL before the source lookup, so it changes even when the map is
     * unavailable. The selected source is then rebuilt from its queried features minus those that
     * PoiFeatureFilter matches for this POI.
     */
    fun resetPoi(poi: Poi) {
        poiStates[poi] = PoiDisplayState.NORMAL
        val selectedSource = findSelectedSource() ?: return
        val mapboxFeatures = selectedSource.querySourceFeatures(null).toMutableList()

        val filter = PoiFeatureFilter(poi)
        mapboxFeatures.removeAll(filter)
        selectedSource.setGeoJson(FeatureCollection.fromFeatures(mapboxFeatures))
    }

    /**
     * Empties the selected source completely rather than removing features one by one.
     */
    fun resetAllPois() {
        poiStates.keys.forEach {
            poiStates[it] = PoiDisplayState.NORMAL
        }
        val selectedSource = findSelectedSource() ?: return
        selectedSource.setGeoJson(FeatureCollection.fromFeatures(mutableListOf<Feature>()))
    }

    /**
     * Turns the tap into a screen point and queries rendered features in every visible PTR symbol
     * layer and its fill_ twin. Each feature is tried in order against annotation markers, custom
     * drawings, building/site outlines, quick-access markers and POI type codes. The first handled
     * feature ends the call; when none is handled, or the fragment is gone, the tap is reported as
     * a plain location.
     */
    fun handleMapTap(coordinate: LatLng) {
        val mapboxMap = mapboxMapRef.get() ?: return

        val point = mapboxMap.projection.toScreenLocation(coordinate)

        var queryLayers = ArrayList<String>()

        mapboxMap.style?.layers?.forEach {
            // A layer whose visibility value is unset is not "none", so it is also queried.
            if (it.isPTRLayer && it.visibility.value != "none"){
                if (it is SymbolLayer){
                    queryLayers.add(it.id)
                }
            }
        }

        //Iterate over a copy, since the list is extended inside the loop
        listOf(*queryLayers.toTypedArray()).forEach {
            // For example "symbol_poi_ptr" adds "fill_poi_ptr"; an id without "symbol_" is added
            // again unchanged.
            queryLayers.add(it.replace("symbol_", "fill_"))
        }

        val queryResult = mapboxMap.queryRenderedFeatures(point, *queryLayers.toTypedArray())

        //Handle custom markers first
        mapFragmentRef.get()?.let { mapFragment ->

            loop@ for (queryFeature in queryResult){
                // Features without an "fid" are skipped entirely, even if they carry a typeCode.
                val featureInternalIdentifier = queryFeature.getProperty("fid")?.asString ?: continue

                //Handle custom markers
                val marker = mapFragment.annotations .get(featureInternalIdentifier)
                if (marker != null){
                    mapFragment.mapEventsWorker?. onMarkerTapped(marker)
                    return
                }

                //Handle custom drawings
                val feature = mapFragment.customDrawingsWorker?.findFeatureById(featureInternalIdentifier)
                if (feature != null){
                    mapFragment.mapEventsWorker?.showFeature(feature)
                    return
                }

                val typeCode = queryFeature.getProperty("typeCode")?.asString ?: continue

                when (typeCode){
                    "building-outline" -> {
                        // A non-numeric bid moves on to the next feature, but once it parses the
                        // call returns whether or not the building is found.
                        val bid = queryFeature.getProperty("bid")?.asString ?: continue
                        val bidInt = bid.toIntOrNull() ?: continue

                        val building = Pointr.getPointr()?.siteManager?.getBuilding(bidInt)
                        if (building != null) {
                            mapFragment.mapEventsWorker?.showBuilding(building)
                        }
                        return
                    }
                    "site-outline" -> {
                        val sid = queryFeature.getProperty("sid")?.asString ?: continue
                        val sidInt = sid.toIntOrNull() ?: continue

                        val site = Pointr.getPointr()?.siteManager?.getSite(sidInt)
                        if (site != null) {
                            mapFragment.mapEventsWorker?.showSite(site)
                        }
                        return
                    }
                    "quick-access" -> {
                        //Assume it is a POI
                        val siteIdentifier = queryFeature.getProperty("sid")?.asInt ?: continue
                        // "name" holds the 1-based index written by showQuickAccess. A name that
                        // does not parse as an Int, such as a grouped "1,000" from a NumberFormat,
                        // skips the feature.
                        val poiIdentifier = queryFeature.getProperty("eid")?.asString ?: continue
                        val name = queryFeature.getProperty("name")?.asString ?: continue
                        val nameInt = name.toIntOrNull() ?: continue

                        val site = Pointr.getPointr()?.siteManager?.getSite(siteIdentifier)
                        if (site != null) {
                            val poi = Pointr.getPointr()?.poiManager?.getPoiByIdentifier(site, poiIdentifier) ?: continue
                            mapFragment.mapEventsWorker?.highlightPoi(poi, nameInt)
                        }
                        return
                    }
                }

                // Only type codes that the feature type coordinator classes as POI reach this
                // branch; a missing Pointr instance counts as false.
                val queryTypeCode = Pointr.getPointr()?.featureTypeCoordinator?.isOfClass(typeCode, FeatureClassType.Poi) ?: false
                if (queryTypeCode){
                    //Assume it is a POI
                    val currentLevel = this.currentLevel
                    if (currentLevel != null) {
                        val site = currentLevel.building?.site ?: continue
                        val poi = Pointr.getPointr()?.poiManager?.getPoiByIdentifier(site, featureInternalIdentifier)
                                ?: continue
                        val filteredPoiSet = mapFragment.filteredPoiSet
                        // With a non-empty filter set, a POI outside it is passed over and the
                        // loop tries the next feature instead of selecting it.
                        if (filteredPoiSet != null && filteredPoiSet.isNotEmpty() && !filteredPoiSet.contains(poi.id)){
                            //If Poi is filtered, do not show it
                            continue@loop
                        }

                        mapFragment.mapEventsWorker?.selectPoi(poi)
                        return
                    }
                }
            }

        }

        //Show non-POI click
        val location = CalculatedLocation(coordinate.latitude,
                coordinate.longitude,
                currentLevel?.building?.site,
                currentLevel?.building,
                currentLevel)
        // Reached only when no feature was handled above.
        mapFragmentRef.get()?.mapEventsWorker?.onLocationTapped(location)
    }

    /**
     * Undoes showQuickAccess, and returns without changes unless both quick-access layers exist.
     */
    fun hideQuickAccess() {
        val mapboxMap = mapboxMapRef.get() ?: return
        val style = mapboxMap.style ?: return

        val symbolQuickAccess = style.getLayerAs<SymbolLayer>("symbol_quick-access_ptr") ?: return
        val symbolQuickAccessSelected = style.getLayerAs<SymbolLayer>("symbol_quick-access-selected_ptr") ?: return

        //Go through all PTR layers and make visible, except the paths
        style.layers.forEach {
            // Ids ending in "path_default_ptr" keep their current visibility.
            if (it.isPTRLayer && !it.id.endsWith("path_default_ptr")){
                it.setProperties(visibility(Property.VISIBLE))
            }
        }

        // The two quick-access layers are hidden after the loop, so the loop cannot leave them
        // visible.
        symbolQuickAccess.setProperties(visibility(Property.NONE))
        symbolQuickAccessSelected.setProperties(visibility(Property.NONE))

        val quickAccessSource = style.getSourceAs<GeoJsonSource>("source_quick-access_ptr") ?: return
        val layerNotFound: MutableList<Feature> = mutableListOf()
        quickAccessSource.setGeoJson(FeatureCollection.fromFeatures(layerNotFound))
    }

    private fun findSelectedSource(): GeoJsonSource? {
        val mapboxMap = mapboxMapRef.get() ?: return null
        val style = mapboxMap.style
        if (style == null) {
            return null
        }
        // The nullable cast lets a missing source give null, but a source with this id that is not
        // a GeoJsonSource throws ClassCastException.
        return style.sources.firstOrNull { s -> s.id == "source_selected_ptr" } as GeoJsonSource?
    }

    fun setSelectedPoiFilter(poi: Poi) {
        val mapboxMap = mapboxMapRef.get() ?: return
        val style = mapboxMap.style  ?: return
        val layer = style.getLayerAs<SymbolLayer>("symbol_quick-access-selected_ptr") ?: return

        // Restricts the selected quick-access layer to features whose "fid" equals this POI's id;
        // the filter stays until it is set again.
        layer.setFilter(eq(get("fid"), literal(poi.id)))
    }

    fun setLevel(level: Level) {
        this.currentLevel = level
    }

    /**
     * Only hides the transitions layer and leaves its source data in place; the direction is used
     * only for the log line.
     */
    fun hidePortalTransition(direction: PathDirection?) {
        Plog.v("Will hide: $direction")

        val mapboxMap = mapboxMapRef?.get()
        mapboxMap?.let { map ->
            val style = map.style
            if (style != null) {
                val symbolTransitions = style.getLayerAs<SymbolLayer>("symbol_transitions_ptr")
                if (symbolTransitions == null) {
                    Plog.w("Could not get layer: symbol_transitions_ptr")
                    return
                }
                symbolTransitions.setProperties(visibility(Property.NONE))


            } else null
        } ?: Plog.w("Could not get style for interbuilding portal")
    }

    /**
     * Replaces the selected source with a single feature for this POI, so at most one POI is
     * highlighted at a time until resetPoi or resetAllPois clears it.
     */
    fun highlightPoi(poi: Poi) {
        val level = poi.location.level
        if (level == null) {
            Plog.w("POI without level!!! Cannot highlight")
            return
        }

        // Recorded before the map lookup, so the state changes even if the map or source is
        // unavailable.
        poiStates[poi] = PoiDisplayState.HIGHLIGHTED

        val levelIndex = level.index
        // A missing building or site yields 0, which is written as the string "0" in "sid".
        val buildingIdentifier = level.building?.internalIdentifier ?: 0
        val siteIdentifier = level.building?.site?.internalIdentifier ?: 0

        val feature = Feature.fromGeometry(
                Point.fromLngLat(poi.location.lon, poi.location.lat),
                JsonObject(),
                UUID.randomUUID().toString())
        feature.addStringProperty("fid", poi.id)
        feature.addStringProperty("sid", siteIdentifier.toString()).let { }
        feature.addStringProperty("name", poi.name)
        //Add localized name
        val key = getLocalizedPoiNameAttributeKey()
        // Uses the localized-name attribute when it is a String, and otherwise falls back to the
        // plain POI name under the same key.
        feature.addStringProperty(key,  poi.attributes[key] as? String ?: poi.name)

        val mapboxMap = mapboxMapRef.get() ?: return
        val selectedSource = mapboxMap.style?.getSourceAs<GeoJsonSource>("source_selected_ptr") ?: return
        selectedSource.setGeoJson(FeatureCollection.fromFeature(feature))
    }

    /**
     * An empty list returns before anything changes. Markers are numbered from 1 in list order,
     * and the selected POI's marker is tagged with the selected layer's id.
     */
    fun showQuickAccess(selectedPoi: Poi, poiList: List<Poi>, numberFormat: NumberFormat?) {
        if (poiList.isEmpty()) {
            return
        }

        val mapboxMap = mapboxMapRef.get() ?: return
        val style = mapboxMap.style ?: return
        val quickAccessSource = style.getSourceAs<GeoJsonSource>("source_quick-access_ptr") ?: return
        val symbolQuickAccess = style.getLayerAs<SymbolLayer>("symbol_quick-access_ptr") ?: return
        val symbolQuickAccessSelected = style.getLayerAs<SymbolLayer>("symbol_quick-access-selected_ptr") ?: return

        val featureList: MutableList<Feature> = ArrayList(poiList.size)
        poiList.forEachIndexed() { index, poi ->
            val poiIndex = index + 1

            // POIs are compared by id, so a different instance with the same id still counts as
            // selected.
            val layerInternalIdentifier = if (selectedPoi.id == poi.id) symbolQuickAccessSelected.id else symbolQuickAccess.id

            val poiFeature = com.brabevel.core.geojson.Feature("quick-access",
                    poi.id,
                    GeoPoint(poi.location.lat, poi.location.lon),
                    poi.location,
                    mapOf(
                            "name" to (numberFormat?.format(poiIndex) ?: poiIndex.toString()),
                            "sid" to (poi.location.site?.internalIdentifier ?: 0),
                            "fid" to poi.id))
            poiFeature.layerInternalIdentifier = layerInternalIdentifier
            // A POI whose converted Mapbox feature is null gets no marker, though the numbering
            // still counts it.
            poiFeature.mapboxFeature?.let { featureList.add(it) }
        }

        quickAccessSource.setGeoJson(FeatureCollection.fromFeatures(featureList))

        // Every PTR symbol layer is hidden first, and the two quick-access layers are shown again
        // afterwards, so only the numbered markers stay visible.
        style.layers.forEach {
            if (it.isPTRLayer && it is SymbolLayer) {
                it.setProperties(visibility(Property.NONE))
            }
        }
        symbolQuickAccess.setProperties(visibility(Property.VISIBLE))
        symbolQuickAccessSelected.setProperties(visibility(Property.VISIBLE))

    }

    /**
     * Sets icon and text opacity on non-custom PTR symbol layers so that only features whose "fid"
     * is in the filter list stay visible.
     */
    fun updateFilteredOpacity(poiFilters: List<String>?) {
        val mapboxMap = mapboxMapRef.get() ?: return
        val style = mapboxMap.style ?: return
        val layers = style.layers ?: return

        val iconProperty: PropertyValue<Expression>
        val textProperty: PropertyValue<Expression>
        // A null or empty list resets every feature to full opacity.
        if (poiFilters == null || poiFilters.isEmpty()) {
            iconProperty = iconOpacity(literal(1.0f))
            textProperty = textOpacity(literal(1.0f))
        } else {

            val eqArray = poiFilters.map {
                eq(get("fid"), literal(it))
            }.toTypedArray()

            val notEqArray = poiFilters.map {
                neq(get("fid"), literal(it))
            }.toTypedArray()

            // For example, with filters ["a","b"], fid "a" matches any(...) and gets 1, while fid
            // "c" differs from every entry, matches all(...) and gets 0.
            iconProperty = iconOpacity(
                    switchCase(
                            any(*eqArray),
                            literal(1.0f),
                            all(*notEqArray),
                            literal(0.0f),
                            literal(1.0f)))

            textProperty = textOpacity(
                    switchCase(
                            any(*eqArray),
                            literal(1.0f),
                            all(*notEqArray),
                            literal(0.0f),
                            literal(1.0f)))
        }

        layers.forEach {
            // Custom layers are left out, so their opacity is never changed by filtering.
            if (it.isPTRLayer && it is SymbolLayer && !it.isCustomLayer){
                it.setProperties(iconProperty, textProperty
                )
            }
        }

    }
}
