package com.brabevel.core.map.models

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.FloatRange
import com.mapbox.mapboxsdk.style.layers.CircleLayer
import com.mapbox.mapboxsdk.style.layers.Layer
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.sources.Source
import com.brabevel.core.management.models.Level
import com.brabevel.core.map.views.PTRMapFragment
import java.util.UUID

/**
 * Model containing all properties of an [PTRMapCircleLayer] instance.
 * @param identifier [String] unique identifier ([UUID]) used to differentiate between [PTRMapLayer] instances
 */
class PTRMapCircleLayer(identifier: String = UUID.randomUUID().toString()): PTRMapLayer(identifier) {
    /**
     * Overrides the base identifier with the constructor value, which is a fresh random UUID
     * unless one is given.
     */
    override val identifier = identifier

    /**
     * Stays null until getMapboxLayer creates it; until then setters only store their values.
     */
    private var mapboxLayer: CircleLayer? = null

    /**
     * Zoom limits are kept here so values set before the layer exists are applied when it is
     * created.
     */
    private var maxZoomLevel = PTRMapFragment.defaultMaximumZoomLevel.toFloat()
    private var minZoomLevel = PTRMapFragment.defaultMinimumZoomLevel.toFloat()

    /**
     * The circle color of each marker.
     * Default is Blue.
     */
    @get:ColorInt
    var circleColor: Int = Color.BLUE
        set(value) {

            // Pushes the change to an already created layer; the stored field feeds layers created
            // later.
            mapboxLayer?.apply {

                setProperties(
                    PropertyFactory.circleColor(value)
                )
            }

            field = value
        }

    /**
     * The opacity the marker will be drawn at.
     * Default is Opaque.
     */
    @get:FloatRange(0.0, 1.0)
    var circleOpacity: Float = 1f
        set(value) {

            mapboxLayer?.apply {

                setProperties(
                    PropertyFactory.circleOpacity(value)
                )
            }

            field = value
        }

    /**
     * The radius of the circle in pixels.
     * Default is 2.
     */
    var circleRadius: Float = 2f
        set(value) {

            mapboxLayer?.apply {

                setProperties(
                    PropertyFactory.circleRadius(value)
                )
            }

            field = value
        }

    /**
     * The stroke color of the marker.
     * Default is Blue.
     */
    @get:ColorInt
    var circleStrokeColor: Int = Color.BLUE
        set(value) {

            mapboxLayer?.apply {

                setProperties(
                    PropertyFactory.circleStrokeColor(value)
                )
            }

            field = value
        }

    /**
     * The opacity of the circle's stroke.
     * Default is Opaque.
     */
    @get:FloatRange(0.0, 1.0)
    var circleStrokeOpacity: Float = 1f
        set(value) {

            mapboxLayer?.apply {

                setProperties(
                    PropertyFactory.circleStrokeOpacity(value)
                )
            }

            field = value
        }

    /**
     * The width of the circle's stroke. Strokes are placed outside of the [circleRadius].
     * Default is 0.
     */
    @get:FloatRange(from = 0.0)
    var circleStrokeWidth: Float = 0f
        set(value) {

            mapboxLayer?.apply {

                setProperties(
                    PropertyFactory.circleStrokeWidth(value)
                )
            }

            field = value
        }

    /**
     * Returns the cached layer when present, so the source passed on later calls is ignored.
     */
    override fun getMapboxLayer(source: Source) : Layer {

        mapboxLayer?.apply {
            return this
        }

        // The layer id is internalIdentifier, and it is bound to the id of the given source.
        val mapboxLayer = CircleLayer(internalIdentifier, source.id).withProperties(
            PropertyFactory.circleColor(circleColor),
            PropertyFactory.circleOpacity(circleOpacity),
            PropertyFactory.circleRadius(circleRadius),
            PropertyFactory.circleStrokeColor(circleStrokeColor),
            PropertyFactory.circleStrokeOpacity(circleStrokeOpacity),
            PropertyFactory.circleStrokeWidth(circleStrokeWidth),
        )

        // Cached before the zoom limits are set, so later property setters reach this instance.
        this.mapboxLayer = mapboxLayer

        // Setting max and min zoom after the layer is created
        mapboxLayer.maxZoom = maxZoom
        // Reads the stored limits, so values set before creation apply here.
        mapboxLayer.minZoom = minZoom

        return mapboxLayer
    }

    /**
     * A null level leaves the layer unchanged, and before the layer exists this does nothing.
     */
    override fun updateLevel(level: Level?) {

        level?.let { level ->
            mapboxLayer?.apply {
                // Runs inside apply on the Mapbox layer, so this resolves to a level update on
                // that layer, not a recursive call to this method.
                updateLevel(level)
            }
        }
    }

    /**
     * The stored limit is always updated, even when no layer exists yet.
     */
    override var maxZoom: Float
        get() = maxZoomLevel
        set(value) {
            mapboxLayer?.maxZoom = value
            maxZoomLevel = value
        }

    override var minZoom: Float
        get() = minZoomLevel
        set(value) {
            mapboxLayer?.minZoom = value
            minZoomLevel = value
        }
}
