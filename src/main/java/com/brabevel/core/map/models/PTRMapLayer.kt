package com.brabevel.core.map.models

import com.mapbox.mapboxsdk.style.layers.CircleLayer
import com.mapbox.mapboxsdk.style.layers.FillExtrusionLayer
import com.mapbox.mapboxsdk.style.layers.FillLayer
import com.mapbox.mapboxsdk.style.layers.HeatmapLayer
import com.mapbox.mapboxsdk.style.layers.Layer
import com.mapbox.mapboxsdk.style.layers.LineLayer
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.Source
import com.brabevel.core.management.models.Level
import com.brabevel.core.map.views.PTRMapFragment
import java.util.UUID

/**
 * A class that represents custom layer on map
 *
 * This class is an abstract class that should be inherited by the actual custom layers.
 */
abstract class PTRMapLayer(
    open val identifier: String = UUID.randomUUID().toString()
) {

    /** The minimum zoom level to display the layer. */
    open var minZoom = PTRMapFragment.defaultMinimumZoomLevel.toFloat()

    /** The maximum zoom level to display the layer. */
    open var maxZoom = PTRMapFragment.defaultMaximumZoomLevel.toFloat()

    /** Denotes whether the layer should be visible or not. */
    var isVisible = true

    /**
     * The identifier used to distinguish the uniqueness of PTR layers in Mapbox and map fragment.
     */
    val internalIdentifier: String by lazy {
        // Computed once on first access, so a later change to identifier would not reach it.
        getInternalIdentifier(identifier)
    }

    companion object {
        /**
         * Random per process, so internal ids differ between app runs and cannot collide with
         * layer ids not built here.
         */
        private val layerPrefix = UUID.randomUUID().toString()

        /**
         * For identifier "shops" this gives "<prefix>_shops_ptr", where <prefix> is the
         * per-process UUID above.
         */
        fun getInternalIdentifier(identifier: String): String {
            return "${layerPrefix}_${identifier}_ptr"
        }

        /**
         * Each supported layer type is matched separately. Any other layer type yields an empty
         * string rather than failing.
         */
        internal fun getLayerSourceId(layer: Layer): String {
            return when (layer) {
                is SymbolLayer -> {
                    layer.sourceId
                }
                is FillLayer -> {
                    layer.sourceId
                }
                is FillExtrusionLayer -> {
                    layer.sourceId
                }
                is CircleLayer -> {
                    layer.sourceId
                }
                is LineLayer -> {
                    layer.sourceId
                }
                is HeatmapLayer -> {
                    layer.sourceId
                }
                else -> ""
            }
        }

        /**
         * True only for ids built by getInternalIdentifier in this process. A layer added under a
         * plain id is not recognised.
         */
        internal fun isCustomDrawingLayer(layer: Layer): Boolean {
            return layer.id.startsWith(layerPrefix)
        }
    }

    /**
     * Returns the corresponding Mapbox layer, creating it on first call.
     */
    internal abstract fun getMapboxLayer(source: Source) : Layer

    /**
     * Updates the Mapbox layer for the given level.
     */
    internal abstract fun updateLevel(level: Level?)
}
