/*
 * Wraps a Mapbox heatmap layer with color, opacity, radius, weight, intensity and zoom range held
 * in fields. Each setter records the value and, once the layer is built, applies it to that layer
 * too, so values may be set in any order before or after creation. getMapboxLayer creates the
 * layer on its first call from all five stored style values and the zoom range, then returns that
 * same instance. updateLevel acts only when both a level and a built layer exist.
 */
package com.brabevel.core.map.models

import com.mapbox.mapboxsdk.style.layers.HeatmapLayer
import com.mapbox.mapboxsdk.style.layers.Layer
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.sources.Source
import com.brabevel.core.management.models.Level
import com.brabevel.core.map.views.PTRMapFragment
import java.util.UUID

class PTRMapHeatmapLayer(identifier: String = UUID.randomUUID().toString()) : PTRMapLayer(identifier) {

    /**
     * Null before the first getMapboxLayer call; that null check is what lets setters run before
     * the layer exists.
     */
    private var mapboxLayer: HeatmapLayer? = null

    override val identifier: String

    /** The color of the heatmap. */
    var heatmapColor: Int = -0x10000
        set(value) {
            // Applied to the built layer first, then stored; on an unbuilt layer only the stored
            // value changes.
            mapboxLayer?.setProperties(PropertyFactory.heatmapColor(value))
            field = value
        }

    /** The global opacity of heatmap layer. */
    var heatmapOpacity: Float = 1.0f
        set(value) {
            mapboxLayer?.setProperties(PropertyFactory.heatmapOpacity(value))
            field = value
        }

    /** The radius of each heatmap point. */
    var heatmapRadius: Float = 2.0f
        set(value) {
            mapboxLayer?.setProperties(PropertyFactory.heatmapRadius(value))
            field = value
        }

    /** The weight of each heatmap point. */
    var heatmapWeight: Float = 1.0f
        set(value) {
            mapboxLayer?.setProperties(PropertyFactory.heatmapWeight(value))
            field = value
        }

    /** The intensity multiplier of the heatmap layer. */
    var heatmapIntensity: Float = 1.0f
        set(value) {
            mapboxLayer?.setProperties(PropertyFactory.heatmapIntensity(value))
            field = value
        }

    override var maxZoom: Float = PTRMapFragment.defaultMaximumZoomLevel.toFloat()
        set(value) {
            mapboxLayer?.setMaxZoom(value)
            field = value
        }

    override var minZoom: Float = PTRMapFragment.defaultMinimumZoomLevel.toFloat()
        set(value) {
            mapboxLayer?.setMinZoom(value)
            field = value
        }

    init {
        // Backs the overriding identifier; internalIdentifier is lazy, so its first read in
        // getMapboxLayer sees this value.
        this.identifier = identifier
    }

    override fun getMapboxLayer(source: Source): Layer {
        // Returns the cached layer when present, so the given source only matters on the first
        // call.
        return mapboxLayer?.let {
            it
        } ?: run {
            // The layer id comes from internalIdentifier, so it carries the shared prefix that
            // isCustomDrawingLayer tests for.
            val heatmapLayer = HeatmapLayer(internalIdentifier, source.id)
                .withProperties(
                    PropertyFactory.heatmapColor(heatmapColor),
                    PropertyFactory.heatmapOpacity(heatmapOpacity),
                    PropertyFactory.heatmapRadius(heatmapRadius),
                    PropertyFactory.heatmapWeight(heatmapWeight),
                    PropertyFactory.heatmapIntensity(heatmapIntensity)
                )

            mapboxLayer = heatmapLayer

            // Zoom limits are set after creation, from the current fields, since withProperties
            // above covers only style values.
            mapboxLayer?.setMaxZoom(maxZoom)
            mapboxLayer?.setMinZoom(minZoom)

            mapboxLayer!!
        }
    }

    override fun updateLevel(level: Level?) {
        // A null level, or a call before the layer is built, is ignored.
        if (level != null) {
            mapboxLayer?.let {
                it.updateLevel(level)
            }
        }
    }
}
