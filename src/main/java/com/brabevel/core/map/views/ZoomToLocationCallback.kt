package com.brabevel.core.map.views

// Default no-op callback for zoomToLocation; the string result is ignored.
private object ZoomToLocationCallback : (String) -> Unit {
    /**
     * Body stays empty so callers need no null check on the callback.
     */
    override fun invoke(value: String) {

    }
}
