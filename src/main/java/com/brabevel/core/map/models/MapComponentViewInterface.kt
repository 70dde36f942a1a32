package com.brabevel.core.map.models

/**
 * Map components whose view can be shown or hidden.
 * */
interface MapComponentViewInterface {

    /**
     * toggles the view visibility of a component
     *
     * @param isEnabled shouldShowView
     * */
    fun setComponentEnabled(isEnabled: Boolean)

    /**
     * Hide/show view
     * */
    fun toggleVisibility()
}
