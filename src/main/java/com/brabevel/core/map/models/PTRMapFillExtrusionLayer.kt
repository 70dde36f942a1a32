/*
 * Wraps a Mapbox fill-extrusion layer whose style values and zoom range can be set before or after
 * it exists. Setters store each value and push it to the built layer; getMapboxLayer builds the
 * layer once from the stored values and then reuses it. updateLevel forwards a non-null level only
 * to a layer that has been built.
 */
package com.brabevel.core.map.models

import com.mapbox.mapboxsdk.style.layers.FillExtrusionLayer
import com.mapbox.mapboxsdk.style.layers.Layer
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.sources.Source
import com.brabevel.core.management.models.Level
import com.brabevel.core.map.views.PTRMapFragment
import java.util.UUID

class PTRMapFillExtrusionLayer(identifier: String = UUID.randomUUID().toString()) : PTRMapLayer(identifier) {

    /**
     * Null until the first getMapboxLayer call, so every setter null-checks it and earlier values
     * reach Mapbox only at creation.
     */
    private var mapboxLayer: FillExtrusionLayer? = null

    override val identifier: String

    /** The color of extruded fill. */
    var fillExtrusionColor: Int = -0xffff01
        set(value) {
            mapboxLayer?.setProperties(PropertyFactory.fillExtrusionColor(value))
            field = value
        }

    /** The base height of extruded fill. */
    var fillExtrusionBase: Float = 0.0f
        set(value) {
            mapboxLayer?.setProperties(PropertyFactory.fillExtrusionBase(value))
            field = value
        }

    /** The height of extruded fill. */
    var fillExtrusionHeight: Float = 2.5f
        set(value) {
            mapboxLayer?.setProperties(PropertyFactory.fillExtrusionHeight(value))
            field = value
        }

    /** The opacity of extruded fill. */
    var fillExtrusionOpacity = 0.7f
        set(value) {
            mapboxLayer?.setProperties(PropertyFactory.fillExtrusionOpacity(value))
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
        // Overrides the base property; internalIdentifier is lazy, so it reads this value only
        // after this assignment.
        this.identifier = identifier
    }

    /**
     * Once built, the cached layer is returned and the source argument goes unused, so the layer
     * stays bound to the first source's id.
     */
    override fun getMapboxLayer(source: Source): Layer {
        return mapboxLayer?.let {
            it
        } ?: run {
            val extrusionLayer = FillExtrusionLayer(internalIdentifier, source.id)
                .withProperties(
                    PropertyFactory.fillExtrusionColor(fillExtrusionColor),
                    PropertyFactory.fillExtrusionBase(fillExtrusionBase),
                    PropertyFactory.fillExtrusionHeight(fillExtrusionHeight),
                    PropertyFactory.fillExtrusionOpacity(fillExtrusionOpacity)
                )
            mapboxLayer = extrusionLayer

            // The zoom range is applied through separate calls, not withProperties, copying the
            // stored fields.
            mapboxLayer?.setMaxZoom(maxZoom)
            mapboxLayer?.setMinZoom(minZoom)

            mapboxLayer!!
        }
    }

    override fun updateLevel(level: Level?) {
        // A null level, or a call before getMapboxLayer, leaves the layer untouched.
        if (level != null) {
            mapboxLayer?.let {
                it.updateLevel(level)
            }
        }
    }
}
