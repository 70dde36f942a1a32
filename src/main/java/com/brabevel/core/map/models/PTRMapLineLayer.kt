/*
 * Wraps a Mapbox line layer whose color, offset, opacity, width and zoom range live in fields.
 * Setters record each value and, once getMapboxLayer has built the layer, also apply it there.
 * getMapboxLayer builds the layer on first use and returns the cached instance afterwards, and
 * updateLevel reaches the layer only after that.
 */
package com.brabevel.core.map.models

import com.mapbox.mapboxsdk.style.layers.Layer
import com.mapbox.mapboxsdk.style.layers.LineLayer
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.sources.Source
import com.brabevel.core.management.models.Level
import com.brabevel.core.map.views.PTRMapFragment
import java.util.UUID

class PTRMapLineLayer(identifier: String = UUID.randomUUID().toString()) : PTRMapLayer(identifier) {

    /**
     * Remains null until getMapboxLayer first runs; until then setters only record values.
     */
    private var mapboxLayer: LineLayer? = null

    override val identifier: String

    /** The color of line. */
    var lineColor: Int = -0xffff01
        set(value) {
            // Sent to the built layer before the field is stored, keeping both in step.
            mapboxLayer?.setProperties(PropertyFactory.lineColor(value))
            field = value
        }

    /** The offset distance of lines. */
    var lineOffset: Float = 0.0f
        set(value) {
            mapboxLayer?.setProperties(PropertyFactory.lineOffset(value))
            field = value
        }

    /** The opacity of line. */
    var lineOpacity: Float = 1.0f
        set(value) {
            mapboxLayer?.setProperties(PropertyFactory.lineOpacity(value))
            field = value
        }

    /** The stroke width of line. */
    var lineWidth: Float = 1.0f
        set(value) {
            mapboxLayer?.setProperties(PropertyFactory.lineWidth(value))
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
        // The override is given its value here; internalIdentifier, being lazy, picks it up on
        // first read.
        this.identifier = identifier
    }

    override fun getMapboxLayer(source: Source): Layer {
        // Later calls return this cached layer, ignoring the source passed in.
        return mapboxLayer?.let {
            it
        } ?: run {
            // Built from the fields' current values, so anything set before this first call is
            // applied here.
            val lineLayer = LineLayer(internalIdentifier, source.id)
                .withProperties(
                    PropertyFactory.lineColor(lineColor),
                    PropertyFactory.lineOffset(lineOffset),
                    PropertyFactory.lineOpacity(lineOpacity),
                    PropertyFactory.lineWidth(lineWidth)
                )
            mapboxLayer = lineLayer

            mapboxLayer?.setMaxZoom(maxZoom)
            mapboxLayer?.setMinZoom(minZoom)

            mapboxLayer!!
        }
    }

    override fun updateLevel(level: Level?) {
        // Skips a null level and does nothing while no layer has been built.
        if (level != null) {
            mapboxLayer?.let {
                it.updateLevel(level)
            }
        }
    }
}
