/*
 * A floating action button that shows an icon for the current map tracking mode and passes taps on
 * to its registered listeners. The icon table is filled once at construction. Assigning state does
 * not redraw the button, so callers set state and then call updateUi. updateUi posts a refresh
 * that reads state, sets the tag and image, and shows the path icon instead of the no-tracking
 * icon while navigation is active.
 */
package com.brabevel.core.map.views.tracking_mode

import android.content.Context
import android.util.ArrayMap
import android.util.AttributeSet
import android.view.View
import com.brabevel.core.R
import com.brabevel.core.map.models.MapTrackingMode
import com.brabevel.core.map.views.helper_views.PTRFloatingActionButton

class PTRMapTrackingModeButton @JvmOverloads constructor(
        context: Context, attributeSet: AttributeSet? = null,
        defAttrStyle: Int = 0) : PTRFloatingActionButton<PTRMapTrackingModeButton.Listener>(context, attributeSet, defAttrStyle) {

    /**
     * Filled only by populateIcons; the non-null assertions in refreshIcon throw if state has no
     * entry here.
     */
    private val iconResources: MutableMap<MapTrackingMode, Int> = ArrayMap()

    /**
     * Changing this alone leaves the old icon on screen until updateUi runs.
     */
    var state: MapTrackingMode = MapTrackingMode.NOT_AVAILABLE

    init {
        populateIcons()
        updateUi()
        setOnClickListener { button -> this.handleClick(button) }
    }

    private fun populateIcons() {
        iconResources[MapTrackingMode.NOT_AVAILABLE] = R.drawable.ic_tracking_mode_not_available
        iconResources[MapTrackingMode.NO_TRACKING] = R.drawable.ic_tracking_mode_no_tracking_new
        iconResources[MapTrackingMode.LOCATION_TRACKING] = R.drawable.ic_tracking_mode_location_tracking
        iconResources[MapTrackingMode.LOCATION_TRACKING_WITH_ROTATION] = R.drawable.ic_tracking_mode_rotational_tracking
        iconResources[MapTrackingMode.PATH_TRACKING] = R.drawable.ic_tracking_mode_path_tracking
        iconResources[MapTrackingMode.OUTDOOR_PATH_TRACKING] = R.drawable.ic_tracking_mode_path_tracking
    }

    internal fun updateUi(isNavActive: Boolean = false) {
        // Posting defers the refresh to the view's message queue, so it uses whatever state holds
        // when the runnable executes, not when updateUi was called.
        post {
            refreshIcon(isNavActive)
        }
    }

    private fun handleClick(button: View) = advertise { listener -> listener.onClick() }

    private fun refreshIcon(isNavActive: Boolean) {
        tag = state.visibleNameResourceId

        val iconId = iconResources[state]!!
        setImageResource(iconId)

        // While navigating, the no-tracking state shows the path tracking icon
        if(isNavActive && state == MapTrackingMode.NO_TRACKING) {
            // The first setImageResource is overridden here, so the table lookup for NO_TRACKING
            // is only visible outside navigation.
            setImageResource(iconResources[MapTrackingMode.PATH_TRACKING]!!)
        }

        // Only a visible button is cycled, so a refresh never makes a hidden button appear.
        if (visibility == View.VISIBLE) {
            this.hide()
            this.show()
        }
    }

    interface Listener {

        fun onClick() = Unit

        fun onMapTrackingModeButtonStateChanged(button: PTRMapTrackingModeButton, previousState: MapTrackingMode, newState: MapTrackingMode) = Unit
    }
}
