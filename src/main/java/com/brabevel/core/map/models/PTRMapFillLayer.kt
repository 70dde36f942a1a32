/*
 * Wraps a Mapbox fill layer, keeping its color, opacity, outline color and zoom range in fields
 * that can be set at any time. Before getMapboxLayer builds the layer the setters only store
 * values; afterwards they also update the built layer. The layer is created once, under
 * internalIdentifier, and reused by later calls and by updateLevel.
 */
package com.brabevel.core.map.models

import com.mapbox.mapboxsdk.style.layers.FillLayer
import com.mapbox.mapboxsdk.style.layers.Layer
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.sources.Source
import com.brabevel.core.management.models.Level
import com.brabevel.core.map.views.PTRMapFragment
import java.util.UUID

class PTRMapFillLayer(identifier: String = UUID.randomUUID().toString()) : PTRMapLayer(identifier) {

    /**
     * Stays null until getMapboxLayer runs; setters skip the Mapbox update while it is null.
     */
    private var mapboxLayer: FillLayer? = null

    override val identifier: String

    /** The color of filled polygons. */
    var fillColor: Int = -0xffff01
        set(value) {
            // The Mapbox update runs before the field is stored, so the field and a built layer
            // hold the same value afterwards.
            mapboxLayer?.setProperties(PropertyFactory.fillColor(value))
            field = value
        }

    /** The opacity of the entire fill layer. */
    var opacity: Float = 1.0f
        set(value) {
            mapboxLayer?.setProperties(PropertyFactory.fillOpacity(value))
            field = value
        }

    /** The outline color of the fill. */
    var fillOutlineColor: Int = -0xffff01
        set(value) {
            mapboxLayer?.setProperties(PropertyFactory.fillOutlineColor(value))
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
        // Assigned here because the class overrides the base property; the lazy internalIdentifier
        // is first read later, in getMapboxLayer.
        this.identifier = identifier
    }

    override fun getMapboxLayer(source: Source): Layer {
        // A second call with another source still returns the first layer, keeping the first
        // source's id.
        return mapboxLayer?.let {
            it
        } ?: run {
            val fillLayer = FillLayer(internalIdentifier, source.id)
                .withProperties(
                    PropertyFactory.fillColor(fillColor),
                    PropertyFactory.fillOpacity(opacity),
                    PropertyFactory.fillOutlineColor(fillOutlineColor)
                )
            mapboxLayer = fillLayer

            mapboxLayer?.setMaxZoom(maxZoom)
            mapboxLayer?.setMinZoom(minZoom)

            mapboxLayer!!
        }
    }

    override fun updateLevel(level: Level?) {
        // Nothing changes for a null level or before the layer exists.
        if (level != null) {
            mapboxLayer?.let {
                it.updateLevel(level)
            }
        }
    }
}
