/*
 * Lists six opening states, including the round-the-clock open247 and unknown.
 */
package com.brabevel.core.map.models

enum class PTRPoiOpenState {
    open,
    closesSoon,
    closed,
    opensSoon,
    open247,
    unknown
}
