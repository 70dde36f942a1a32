/*
 * Reports a missing-level error to one listener, together with the message and a retry action. The
 * retry reruns focusOnCoordinate with the same site, building, level index, coordinate, animation
 * and completion callback as the failed attempt.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.PTRError

internal class LevelFailureListener(private val fragment: PTRMapWidgetFragment, private val errorMessage: String, private val siteId: Int, private val buildingId: Int, private val levelIndex: Int, private val latitude: Double, private val longitude: Double, private val type: PTRMapAnimationType, private val onComplete: (String?) -> Unit) : (PTRListener) -> Unit {
    override fun invoke(listener: PTRListener) {
        fragment.advertiseFailureToListener(PTRError.NoLevel,
                { fragment.focusOnCoordinate(
                        siteId, buildingId, levelIndex, latitude, longitude, type, onComplete) }, null, listener, errorMessage)
    }

}
