/*
 * Holds a beacon's position and readings; key joins floor, x and y, e.g. floor 2, x 1.5, y 3.0
 * gives "2_1.5_3.0".
 */
package com.brabevel.core.positioning.model

public class DisplayBeacon(internal val x: Double, internal val y: Double, public val floor: Int, public val accuracy: Double, public val distance: Double) {
    public val key: String get() = keyDelegate.value
    private val keyDelegate = lazy { "${floor}_${x}_${y}" }
}
