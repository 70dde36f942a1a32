package com.brabevel.core.map.models

/**
 * Listener to communicate render parameters of the blue dot.
 * */
interface PTRBlueDotRendererListener {

    /**
     * Called to determine correct render properties for the blue dot source.
     *
     * @return A [PTRRenderInfo] that will be converted into a source and rendered on the map surface.
     * */
    fun onBlueDotParametersRequested(): PTRRenderInfo?
}
