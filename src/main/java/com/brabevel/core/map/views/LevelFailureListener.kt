package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.PTRError

internal class LevelFailureListener(private val fragment: PTRMapWidgetFragment, private val s: String, private val firstId: Int, private val secondId: Int, private val thirdId: Int, private val latitude: Double, private val longitude: Double, private val type: PTRMapAnimationType, private val function: (String?) -> Unit) : (PTRListener) -> Unit {
    /**
     * The retry action repeats focusOnCoordinate with the same ids, coordinate, animation and
     * callback, so a retry reruns the full request.
     */
    override fun invoke(listener: PTRListener) {
        fragment.advertiseFailureToListener(PTRError.NoLevel,
                { fragment.focusOnCoordinate(
                        firstId, secondId, thirdId, latitude, longitude, type, function) }, null, listener, s)
    }

}
