/*
 * Reports a missing-site error to one listener, together with the message and a retry action. It
 * matches LevelFailureListener except for the error kind: the retry reruns focusOnCoordinate with
 * the same site, building, level, coordinate, animation and callback.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.PTRError

internal class SiteFailureListener(private val fragment: PTRMapWidgetFragment, private val errorMessage: String, private val siteId: Int, private val buildingId: Int, private val levelIndex: Int, private val latitude: Double, private val longitude: Double, private val type: PTRMapAnimationType, private val onComplete: (String?) -> Unit) : (PTRListener) -> Unit {

    override fun invoke(listener: PTRListener) {
        fragment.advertiseFailureToListener(PTRError.NoSite,
                { fragment.focusOnCoordinate(
                        siteId, buildingId, levelIndex, latitude, longitude, type, onComplete) }, null, listener, errorMessage)
    }

}
