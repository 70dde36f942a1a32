package com.brabevel.core.map.models

import android.graphics.PointF
import android.view.View
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.plugins.markerview.MarkerView
import com.brabevel.core.management.models.Level
import java.util.UUID

class PTRMapMarker(

    val id: String = UUID.randomUUID().toString(),

    val latitude: Double,

    val longitude: Double,

    val maxZoomLevel: Double = 24.0,

    val minZoomLevel: Double = 0.0,

    val level: Level? = null,

    val view: View,

    var offsetX: Float = 0.0f,
    var offsetY: Float = 0.0f

) {
    internal val markerView: MarkerView

    private val density: Float

    /**
     * The level the map is currently showing. Setting it updates the marker's visibility so that
     * it is only shown when it belongs to that level (or when either level is unknown).
     */
    internal var mapLevel: Level? = null
        set(value) {
            field = value
            shown = true
            // Load visibility
            setVisible(if (level == null || value == null) true
            // Each of the maps levels will contain a markers with the same level id. We should display
            // the marker for the correct floor that the map is on
            else value.index == level.index)
        }

    /**
     * Tracks whether the marker's visibility has already been decided, either by the first position
     * update or by a level or zoom change.
     */
    private var shown = false

    val isVisible: Boolean
        get() = view.visibility == View.VISIBLE

    init {

        markerView = MarkerView(LatLng(latitude, longitude), view)
        density = view.resources.displayMetrics.density

        // The listener returns the screen point where the view is drawn. Offsets are in dp and are
        // scaled to pixels here, so with density 2.0 and offsetX 10 the view shifts 20 px right.
        val updateListener = MarkerView.OnPositionUpdateListener { position: PointF ->

            // Show the marker for the first time
            if(!this.shown && view.visibility == View.GONE) {
                view.visibility = View.VISIBLE
                shown = true
            }

            PointF(position.x + (offsetX*density), position.y + (offsetY*density))
        }
        // Starts hidden, which the first position update relies on to reveal it.
        setVisible(false)
        markerView.setOnPositionUpdateListener(updateListener)
    }

    /**
     * Identity is the id alone, so two markers with equal ids match in sets and maps even when
     * their coordinates or views differ.
     */
    override fun equals(other: Any?): Boolean {
        if(other !is PTRMapMarker) return false
        return id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    internal fun handleZoomChange(currentZoomLevel: Double) {
        // Both bounds are inclusive, so with the defaults of 0 to 24 a marker stays visible at
        // exactly zoom 24.
        val inZoomRange = currentZoomLevel <= maxZoomLevel && currentZoomLevel >= minZoomLevel

        // Each of the maps levels will contain a markers with the same level id. We should display
        // the marker for the correct floor that the map is on
        val onCorrectLevel = if(level == null || mapLevel == null) true else mapLevel!!.index == level.index

        shown = true
        setVisible(inZoomRange && onCorrectLevel)
    }

    fun setVisible(value: Boolean) {
        if(value)
            view.visibility = View.VISIBLE
        else
            view.visibility = View.GONE
    }
}
