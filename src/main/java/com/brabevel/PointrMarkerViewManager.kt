/*
 * Keeps view markers and symbol-layer annotations on a Mapbox map in step with the app's marker
 * objects. View markers go through a MarkerViewManager that initialize creates. They are also
 * tracked in a set, so level and zoom changes can be pushed to each of them. Annotation markers
 * become GeoJSON features grouped per source id in sourceFeatures: addAnnotations adds them,
 * creating a styled layer and source for a new named annotation layer, while refreshMarkers,
 * clearAnnotations and removeSourceLayers take features, sources and layers away. Style work runs
 * on the UI thread through one shared executor, and destroy drops all held state.
 */
package com.brabevel

import android.graphics.drawable.Drawable
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.plugins.markerview.MarkerViewManager
import com.mapbox.mapboxsdk.style.expressions.Expression
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.brabevel.core.management.models.Level
import com.brabevel.core.map.helpers.PTRHashMap
import com.brabevel.core.map.helpers.PTRHashSet
import com.brabevel.core.map.models.PTRMapLayer
import com.brabevel.core.map.models.PTRMapMarker
import com.brabevel.core.map.models.PTRMapViewAnnotationLayer
import com.brabevel.core.map.models.PTRMapViewMarker
import com.brabevel.core.map.models.updateLevel
import com.brabevel.core.map.views.PTRMapFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.util.PointrExecutor

/**
 * Class that is responsible for managing all the MarkerViews
 */
class PointrMarkerViewManager {

    /**
     * Stays null until the map callback in initialize runs, and again after destroy; while null,
     * marker calls only update the tracked set.
     */
    private var markerViewManager: MarkerViewManager? = null
    private val markers = PTRHashSet<PTRMapMarker>()
    /**
     * Holds every feature added per source id, because each update replaces the source's whole
     * GeoJSON with this accumulated list.
     */
    internal val sourceFeatures = PTRHashMap<String, MutableList<Feature>>()
    private val executor = PointrExecutor(PointrMarkerViewManager::class.java.toString())

    /**
     * Adds a markerView to the map.
     * @param ptrMarkerView the params object that contains the data of the marker
     */
    fun addMarker(ptrMarkerView: PTRMapMarker) {
        // Removing first means re-adding the same marker replaces its earlier view rather than
        // adding a second one.
        removeMarker(ptrMarkerView)
        markerViewManager?.addMarker(ptrMarkerView.markerView)
        markers.add(ptrMarkerView)
    }

    /**
     * Removes a markerView from the map.
     * @param ptrMarkerView the params object that contains the data of the marker
     */
    fun removeMarker(ptrMarkerView: PTRMapMarker) {
        markers.remove(ptrMarkerView)
        markerViewManager?.removeMarker(ptrMarkerView.markerView)
    }

    /**
     * Completion gets false and a message on each failure path, or true and the source id once the
     * features are on the map.
     */
    fun addAnnotations(mapView: MapView, ptrMapViewMarkers: List<PTRMapViewMarker>, ptrMapViewAnnotationLayer: PTRMapViewAnnotationLayer?, currentLevel: Level?, completion: ((status: Boolean, sourceId: String?) -> Unit)) {
        executor.runOnUiThread {
        mapView.getMapAsync { mapboxMap ->
            try {
                val style = mapboxMap.style
                if (style != null) {
                    val defaultLayer = PTRMapFragment.defaultLayerForSelection
                    if (defaultLayer == null) {
                        completion(false, "default layer not available")
                        return@getMapAsync
                    }

                    // For an annotation layer with identifier "shops" this gives
                    // "source_shops_ptr" and "symbol_shops_ptr"; without a layer, the shared
                    // default names are used.
                    val sourceId = if (ptrMapViewAnnotationLayer != null) "source_${ptrMapViewAnnotationLayer.identifier}_ptr" else "source_annotations_ptr"
                    val symbolLayerIdentifier = if (ptrMapViewAnnotationLayer != null) "symbol_${ptrMapViewAnnotationLayer.identifier}_ptr" else "symbol_annotations_ptr"
                    // An existing layer means only features are appended; a missing one is created
                    // only for a named annotation layer.
                    var symbolLayer = style.getLayer(symbolLayerIdentifier) as SymbolLayer?

                    if (symbolLayer != null) {
                        val source = style.getSource(sourceId) as GeoJsonSource?
                        if (source == null) {
                            completion(false, "source with id $sourceId is not available")
                            return@getMapAsync
                        }

                        // Adding to the shared default annotations also makes the template layer
                        // visible.
                        if (ptrMapViewAnnotationLayer == null) {
                            defaultLayer.setProperties(PropertyFactory.visibility("visible"))
                        }

                        // A source with no recorded list starts from an empty one, which the put
                        // below stores.
                        val currentFeatures = sourceFeatures[sourceId] ?: mutableListOf()

                        // Every marker is tagged with the layer name, but markers whose feature is
                        // null are dropped from the data.
                        val fs = ptrMapViewMarkers.map { ptrMapViewMarker ->
                            ptrMapViewMarker.layerInternalIdentifier = symbolLayerIdentifier
                            ptrMapViewMarker.mapboxFeature
                        }.filterNotNull()

                        currentFeatures.addAll(fs)

                        sourceFeatures.put(sourceId, currentFeatures)

                        // If the source already held 3 features and 2 arrive, all 5 are set,
                        // because setGeoJson replaces the data rather than merging it.
                        val newFeatureCollection = FeatureCollection.fromFeatures(currentFeatures)
                        source.setGeoJson(newFeatureCollection)
                        completion(true, source.id)
                    } else if (ptrMapViewAnnotationLayer != null) {
                        symbolLayer = SymbolLayer(symbolLayerIdentifier, sourceId)

                        // Any marker asking for overlap wins: [true, false] gives true, [false,
                        // null] gives false, and all null gives null, which keeps the template's
                        // settings.
                        val requiresOverlap = ptrMapViewMarkers.any { it.shouldAllowOverlap == true }
                        val disableOverlap = ptrMapViewMarkers.any { it.shouldAllowOverlap == false }

                        val shouldAllowOverlap = when {
                            requiresOverlap -> true
                            disableOverlap -> false
                            else -> null
                        }


                        // Styling is copied from the default selection layer, with this annotation
                        // layer's icon, color and text applied on top.
                        symbolLayer = configureSymbolLayer(style, defaultLayer, symbolLayer, shouldAllowOverlap, ptrMapViewAnnotationLayer.identifier, ptrMapViewAnnotationLayer.icon, ptrMapViewAnnotationLayer.color, ptrMapViewAnnotationLayer.text)

                        // The level is applied only when one is known.
                        if (currentLevel != null) {
                            symbolLayer.updateLevel(currentLevel)
                        }

                        style.addLayer(symbolLayer)

                        val currentFeatures = sourceFeatures[sourceId] ?: mutableListOf()

                        val fs = ptrMapViewMarkers.map { ptrMapViewMarker ->
                            ptrMapViewMarker.layerInternalIdentifier = symbolLayerIdentifier
                            ptrMapViewMarker.mapboxFeature
                        }.filterNotNull()

                        currentFeatures.addAll(fs)

                        sourceFeatures.put(sourceId, currentFeatures)

                        val featureCollection = FeatureCollection.fromFeatures(currentFeatures)

                        val source = GeoJsonSource(sourceId, featureCollection)
                        style.addSource(source)

                        completion(true, source.id)
                    } else {
                        // The shared default layer is never created here, so it must already be in
                        // the style.
                        completion(false, "layer with id $symbolLayerIdentifier is not available")
                    }
                } else {
                    completion(false, "map style not available")
                }
            } catch (e: Exception) {
                // Any exception from the style calls is logged and reported through completion
                // instead of being thrown.
                Plog.e("Error while adding annotation: ${e.localizedMessage}")
                completion(false, e.message ?: "exception")
            }
        }
        }
    }

    /**
     * Passes each tracked marker to a SetMarkerLevelAction built with the level.
     */
    fun applyLevel(level: Level) {
        markers.forEach(SetMarkerLevelAction(level))
    }

    /**
     * Passes each tracked marker to a ZoomChangeNotifier built with the zoom.
     */
    fun applyZoom(zoom: Double) {
        markers.forEach(ZoomChangeNotifier(zoom))
    }

    fun initialize(mapView: MapView) {
        mapView.getMapAsync { mapboxMap ->
            if (markerViewManager == null) {
                markerViewManager = MarkerViewManager(mapView, mapboxMap)
            }
        }
    }

    fun refreshMarkers(mapView: MapView, ptrMapViewMarkers: List<PTRMapViewMarker>, completion: (() -> Unit)?) {
        mapView.getMapAsync { mapboxMap ->
            val style = mapboxMap.style
            // Without a style there is nothing to remove, but completion is still called.
            if (style == null) {
                completion?.invoke()
                return@getMapAsync
            }

            executor.runOnUiThread {
                ptrMapViewMarkers.forEach {
                    val uid = it.id
                    // Every source entry is checked for each marker id, so a marker's feature is
                    // found in whichever source holds it.
                    sourceFeatures.forEach(FeatureRemover(style, this, uid))
                }
                completion?.invoke()
            }
        }
    }

    fun clearAnnotations(mapView: MapView, completion: (() -> Unit)?) {
        mapView.getMapAsync { mapboxMap ->
            val style = mapboxMap.style
            // Here a missing style returns without calling completion.
            if (style == null) {
                return@getMapAsync
            }

            executor.runOnUiThread {
                sourceFeatures.forEach(GeoJsonSourceClearer(style, this))
                // The map is emptied only after every source has been visited by the clearer.
                sourceFeatures.clear()
                completion?.invoke()
            }
        }
    }

    fun destroy() {
        // The manager is destroyed before being dropped; after this, initialize must run again
        // before view markers reach the map.
        markerViewManager?.onDestroy()
        markers.clear()
        markerViewManager = null
        sourceFeatures.clear()
    }

    internal fun removeSourceLayers(style: Style, sourceId: String) {
        // The shared default annotation layer and source are kept; only named annotation sources
        // can be removed.
        if (sourceId == "source_annotations_ptr") {
            Plog.i("Default layer and source for annotations cannot be removed")
            return
        }

        // Removal is queued on the UI thread, so it may finish after this method returns.
        executor.runOnUiThread {
            val allLayers = style.layers

            for (layer in allLayers) {
                // Layers reading from the source are removed before the source itself, so none
                // still refers to it when it goes.
                val layerSourceId = PTRMapLayer.getLayerSourceId(layer)
                if (layerSourceId == sourceId) {
                    if (!style.removeLayer(layer)) {
                        Plog.w("Unable remove layer: ${layer.id}")
                    }
                }
            }

            if (!style.removeSource(sourceId)) {
                Plog.w("Unable to remove source: $sourceId")
            }
        }
    }

    companion object {
        /**
         * Copies the icon and text properties of the template layer onto the target layer.
         */
        private fun configureSymbolLayer(style: Style, templateLayer: SymbolLayer, targetLayer: SymbolLayer, shouldAllowOverlap: Boolean?, identifier: String, icon: Drawable?, color: Int, text: String?): SymbolLayer {
            if (icon != null) {
                // The image is registered once per identifier, for example "shops-image"; a later
                // call with the same identifier reuses it even if the icon differs.
                if (style.getImage(identifier + "-image") == null) {
                    style.addImage(identifier + "-image", icon)
                }

                // An explicit overlap choice overrides the template's iconAllowOverlap.
                val allowOverlapProp = if (shouldAllowOverlap != null) PropertyFactory.iconAllowOverlap(shouldAllowOverlap) else templateLayer.iconAllowOverlap

                targetLayer.setProperties(
                        PropertyFactory.iconImage(identifier + "-image"),
                        templateLayer.iconPadding,
                        templateLayer.iconAnchor,
                        allowOverlapProp,
                        templateLayer.iconOffset,
                        templateLayer.iconOpacity,
                        templateLayer.iconPitchAlignment,
                        templateLayer.iconRotate,
                        templateLayer.iconRotationAlignment,
                        templateLayer.iconSize,
                        templateLayer.iconTextFit,
                        templateLayer.iconTextFitPadding,
                        templateLayer.iconTranslate,
                        templateLayer.iconTranslateAnchor,
                        templateLayer.iconTranslate,
                        templateLayer.iconKeepUpright
                )
            }

            // As with icons, an explicit choice overrides the template's text overlap setting.
            val textAllowOverlap = if (shouldAllowOverlap != null) PropertyFactory.textAllowOverlap(shouldAllowOverlap) else templateLayer.textAllowOverlap

            // Null or blank text such as "  " makes each feature show its own "name" property.
            val textFieldProp = if (text != null && text.isNotBlank()) PropertyFactory.textField(text) else PropertyFactory.textField(Expression.get("name"))

            // Text color always comes from the annotation layer; font, spacing and anchors are
            // taken from the template.
            targetLayer.setProperties(
                    PropertyFactory.textAllowOverlap(shouldAllowOverlap),
                    textAllowOverlap,
                    PropertyFactory.textColor(color),
                    templateLayer.textFont,
                    templateLayer.textJustify,
                    templateLayer.textLetterSpacing,
                    templateLayer.textLineHeight,
                    templateLayer.textTranslate,
                    templateLayer.textTransform,
                    templateLayer.textTranslateAnchor,
                    templateLayer.textVariableAnchor,
                    templateLayer.textWritingMode,
                    textFieldProp
            )

            return targetLayer
        }
    }
}
