/*
 * Builds a label joining the beacon's x, y and floor with hyphens, read on every call.
 */
package com.brabevel.core.positioning.model

internal class DisplayBeaconLabelGetter(private val beacon: DisplayBeacon) : () -> String {
    override fun invoke() = "${beacon.x}-${beacon.y}-${beacon.floor}"
}
