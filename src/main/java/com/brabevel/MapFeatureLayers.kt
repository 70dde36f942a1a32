package com.brabevel

import com.mapbox.geojson.FeatureCollection
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.brabevel.core.geojson.Feature
import com.brabevel.core.management.models.Level
import com.brabevel.core.map.models.PTRMapLayer
import com.brabevel.core.map.models.PTRMapSymbolLayer
import com.brabevel.core.map.views.PTRMapFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.util.internal.orElse
import java.util.UUID

/**
 * MapFeatureLayers is a helper class to add and remove layers to a map
 */
class MapFeatureLayers
{
    // Static entry point, so a layer can be added without a MapFeatureLayers instance; the feature
    // cache lives only on instances.
    companion object
    {
        /**
         * Add layer for a site to a map style
         *
         * @param mapboxMap Map to add Layer to.
         * @param level Level to associate the layer with
         * @param layer Layer to add
         * @param belowLayerPrefix Prefix of the layer below which the new layer is inserted
         * @param function Block to execute after adding the layer
         *
         */
        @JvmStatic
        public fun addLayer(mapboxMap: MapboxMap, level: Level?, layer: PTRMapLayer, belowLayerPrefix: String?, function: ((Boolean, String) -> Unit)?)
        {
            // Style is null until the map style has loaded; every public method checks it first
            // and reports failure through the callback.
            val style = mapboxMap.style
            if (style == null)
            {
                val message = "Unable to get style for the map view"
                Plog.e(message)
                function?.invoke(false, message)

                return
            }

            // Duplicates are detected by internal identifier, but the message reports the public
            // identifier the caller passed.
            if (style.getLayer(layer.internalIdentifier) != null)
            {
                val message = "Layer with id " + layer.identifier + " already exists"

                Plog.e(message)
                function?.invoke(false, message)

                return
            }

            // Every layer draws from one shared GeoJSON source; if it is missing the method
            // returns without invoking the callback.
            val source = style.getSource("source_custom_features_ptr") ?: return

            layer.let {
                when (it)
                {
                    is PTRMapSymbolLayer ->
                    {
                        // A symbol icon must be registered with the style under a unique image id
                        // before the layer can reference it.
                        it.iconImage?.let { icon ->
                            if (it.iconImageIdentifier == PTRMapFragment.defaultLayerForSelection?.iconImage?.value || it.iconImageIdentifier.isBlank()) {
                                // A blank id, or one matching the default selection layer's icon,
                                // would overwrite that image in the style, so a random UUID is
                                // used instead.
                                it.iconImageIdentifier = UUID.randomUUID().toString()
                            }

                            style.addImage(it.iconImageIdentifier, icon)
                        }.orElse(IconImageSetter(layer))
                    }
                }
            }

            val mapboxLayer = layer.getMapboxLayer(source)

            if(belowLayerPrefix != null)
            {
                // Layer ids in the style carry a "_ptr" suffix, so a prefix "walls" targets the
                // layer "walls_ptr".
                style.addLayerBelow(mapboxLayer, "${belowLayerPrefix}_ptr")
            }
            else
            {
                // Without an explicit anchor, new layers are stacked above the default selection
                // layer when one exists, otherwise on top of all layers.
                PTRMapFragment.defaultLayerForSelection?.let{ layerID ->
                    style.addLayerAbove(mapboxLayer, layerID.id)
                } ?: run {
                    style.addLayer(mapboxLayer)
                }
            }

            // Applied after insertion, since the level filter acts on the layer already in the
            // style.
            layer.updateLevel(level)

            function?.invoke(true, "Layer ${layer.identifier} added successfully")
        }
    }

    // Shared cache of features across all layers; insertion order is kept so the rendered
    // collection is stable, and each feature's layerInternalIdentifier decides which layer shows
    // it.
    private val features = LinkedHashSet<Feature>()

    /**
     * Remove a layer from a map style if it was previously added
     *
     * @param mapboxMap Map to remove layer from.
     * @param layerIdentifier Identifier of the layer to remove
     * @param function Block to execute after removing the layer
     *
     */
    fun removeLayer(mapboxMap: MapboxMap, layerIdentifier: String, function: ((Boolean, String) -> Unit)?)
    {
        // Failures from the style or source are only logged; the callback is not invoked in that
        // case.
        try
        {
            val style = mapboxMap.style
            if(style == null)
            {
                val message = "Unable to get style for the map view"

                Plog.e(message)
                function?.invoke(false, message)

                return
            }

            // Remove the features from the source
            val internalIdentifier = PTRMapLayer.getInternalIdentifier(layerIdentifier)
            val source = style.getSource("source_custom_features_ptr") as GeoJsonSource? ?: return
            // Features are dropped before the layer itself so the shared source no longer holds
            // data for a layer that is gone.
            features.removeAll { it.layerInternalIdentifier == internalIdentifier }
            syncSource(source)

            // removeLayer returns false when no layer has that id; the features have already been
            // removed by then.
            if (style.removeLayer(internalIdentifier) == false)
            {
                val message = "Unable to remove layer: " + layerIdentifier

                Plog.w(message)
                function?.invoke(false, message)

                return
            }

            function?.invoke(true, "Layer ${layerIdentifier} removed successfully")
        }
        catch(exception: Exception)
        {
            Plog.e("Error while removing layer: " + exception.localizedMessage)
        }
    }

    /**
     * Add features to a layer previously added
     *
     * @param mapboxMap Map to add features to.
     * @param features Features to add to the layer
     * @param layerIdentifier Identifier of the layer
     * @param function Block to execute after adding features to the layer
     *
     */
    fun addFeatures(mapboxMap: MapboxMap, features: List<Feature>, layerIdentifier: String, function: ((Boolean, String) -> Unit)?)
    {
        val style = mapboxMap.style
        if(style == null)
        {
            val message = "Unable to get style for the map view"
            Plog.e(message)

            function?.invoke(false, message)

            return
        }

        // Verify if the layer exists to be updated
        val internalIdentifier = PTRMapLayer.getInternalIdentifier(layerIdentifier)
        if (style.getLayer(internalIdentifier) == null)
        {
            val message = "Layer with id " + layerIdentifier + " does not exist"
            Plog.e(message)

            function?.invoke(false, message)

            return
        }

        // Verify if the source exists to be updated
        val source = style.getSource("source_custom_features_ptr") as GeoJsonSource?
        if(source == null)
        {
            function?.invoke(false, "Source does not exist")

            return
        }

        // Tracks whether the source needs rewriting, avoiding a full GeoJSON reset when nothing
        // changed.
        var hasChanged = false
        for(feature in features)
        {
            // Lookup uses Feature equality; an equal feature already cached is moved to this layer
            // instead of being added twice.
            val index = this.features.indexOf(feature)
            if (index < 0)
            {
                feature.layerInternalIdentifier = internalIdentifier
                this.features.add(feature)

                hasChanged = true
            }
            else
            {
                (this.features.elementAt(index)).let {
                    if(it.layerInternalIdentifier != internalIdentifier)
                    {
                        it.layerInternalIdentifier = internalIdentifier
                        hasChanged = true
                    }
                }
            }
        }

        // Reported as failure when every feature was already on this layer, so callers can tell a
        // no-op from an update.
        if(!hasChanged)
        {
            function?.invoke(false, "No new features added")
            return
        }

        syncSource(source)
        function?.invoke(true, "Features added")
    }

    /**
     * Remove features from a layer previously added
     *
     * @param mapboxMap Map to remove features from.
     * @param features Features to remove from the layer
     * @param function Block to execute after removing features from the layer
     *
     */
    fun removeFeatures(mapboxMap: MapboxMap, features: List<Feature>, function: ((Boolean, String) -> Unit)?)
    {
        val style = mapboxMap.style
        if (style == null)
        {
            val message = "Unable to get style for the map view"
            Plog.e(message)

            function?.invoke(false, message)

            return
        }

        // The callback reports success even if none of the given features were cached.
        val source = style.getSource("source_custom_features_ptr") as GeoJsonSource? ?: return

        // The source is only refreshed when some features were actually removed
        if(this.features.removeAll(features.toSet()))
        {
            syncSource(source)
        }

        function?.invoke(true, "Features removed")
    }

    /**
     * Clear all features on previously added layers
     *
     * @param mapboxMap Map to remove all features from.
     * @param function Block to execute after removing features
     *
     */
    fun clearFeatures(mapboxMap: MapboxMap, function: ((Boolean, String) -> Unit)?)
    {
        val style = mapboxMap.style
        if(style == null)
        {
            val message = "Style does not exist for the map view"
            function?.invoke(false, message)

            return
        }

        // A missing source returns silently without invoking the callback.
        val source = style.getSource("source_custom_features_ptr") as GeoJsonSource? ?: return

        features.clear()
        syncSource(source)

        function?.invoke(true, "All features removed")
    }


    /**
     * Synchronize `source` GeoJSON source with the cache of `features`
     *
     * @param source GeoJSON source to update
     */
    private fun syncSource(source: GeoJsonSource)
    {
        // Features without a Mapbox representation are skipped rather than failing the whole
        // update.
        val mapboxFeatures = features.mapNotNull { it.mapboxFeature }

        // Replaces the whole source contents, so the cache must hold every feature of every layer.
        source.setGeoJson(FeatureCollection.fromFeatures(mapboxFeatures))
    }

    /**
     * Find a feature to add or remove from the layer by its identifier
     *
     * @param id Identifier of the feature
     * @return Feature with the specified identifier or null if it cannot be found
     */
    fun findFeatureById(id: String): Feature? = features.find { it.id == id }
}
