package com.brabevel.core.map.models.events_listeners

import android.widget.ImageButton

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.views.PTRMapFragment

/**
 * Every callback here has an empty default body, so an implementer overrides only the events it
 * cares about and others stay no-ops.
 */
interface ArEventsListener : PTRListener {
    /**
     * Event listener for AR button clicks.
     *
     * @param mapFragment The map fragment that the button belongs to.
     * @param arButton The AR button view embedded inside the map.
     * @param isARReady `true` if AR is ready, otherwise `false`.
     */
    fun onArButtonClicked(
        mapFragment: PTRMapFragment,
        arButton: ImageButton,
        isARReady: Boolean,
    ) {
    }
}
