/*
 * Each point-of-interest origin carries a fixed integer type, with Unknown at 0.
 */
package com.brabevel.core.analytics.model

enum class PTRPoiEventOrigin(val type: Int) {
    Unknown(0),
    Search(1),
    MapClick(2),
    Categories(3),
    Integration(4)
}
