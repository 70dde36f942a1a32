package com.brabevel.core.map.models

import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Site

/**
 * [Building] detection model containing detection percentages and current [PTRDetectionStrength].
 *
 * This class is outputted on building detection; the confidence of the detection is calculated from the
 * screen percentage and the bounds percentage.
 *
 * @param building The detected [Building]
 * @param screenPercentage The [Float] percentage representing the [building] share of the screen
 * @param boundsPercentage The [Float] percentage representing the [building] share of the detected [Site] bounds
 */
data class PTRDetection(val building: Building, val screenPercentage: Float, val boundsPercentage: Float) {

    /**
     * 1st degree extension of the [building]'s [Site].
     */
    val site by lazy { building.site!! }

    /**
     * The calculated [PTRDetectionStrength]
     */
    val strength: PTRDetectionStrength by lazy {

        // High takes priority, so a building filling over 70% of the screen is High even when its
        // bounds share is under 15%.
        when {
            // Example: screen 0.2 and bounds 0.8 give High; screen 0.1 and bounds 0.8 fail the
            // second test and fall to Low.
            screenPercentage > 0.7 || (boundsPercentage > 0.7 && screenPercentage > 0.15) -> PTRDetectionStrength.High
            // Only reached when High failed; the values from 0.15 up to the High thresholds give
            // Medium.
            screenPercentage < 0.15 || boundsPercentage < 0.15 -> PTRDetectionStrength.Low
            else -> PTRDetectionStrength.Medium
        }
    }

    /**
     * Reading strength here triggers its lazy evaluation.
     */
    override fun toString(): String {
        return "${building.displayableTitle} $screenPercentage $boundsPercentage $strength"
    }
}
