/*
 * Each interaction action carries a fixed integer type, with Unknown at 0.
 */
package com.brabevel.core.analytics.model

enum class PTRPoiInteractionEventAction(val type: Int) {
    Unknown(0),
    Selected(1),
    Details(2)
}
