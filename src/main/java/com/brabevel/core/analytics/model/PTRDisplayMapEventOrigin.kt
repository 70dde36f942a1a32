/*
 * Each display-map origin carries a fixed integer type; here Unknown is last, at 4.
 */
package com.brabevel.core.analytics.model

enum class PTRDisplayMapEventOrigin(val type: Int) {
    Poi(0),
    Site(1),
    Building(2),
    Level(3),
    Unknown(4)
}
