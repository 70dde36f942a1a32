/*
 * Flags for showing the blue dot, accuracy circle and heading arrow, with optional drawing values.
 */
package com.brabevel.core.map.models

data class PTRRenderInfo(
    var shouldShowBlueDot: Boolean,
    var shouldShowAccuracyCircle: Boolean,
    var shouldShowHeadingArrow: Boolean,
    var componentInfo: PTRRenderComponentInfo?
)
