/*
 * Kinds of action a POI detail button performs.
 */
package com.brabevel.core.map.models

enum class PoiDetailButtonAction {
    unknown,
    href,
    tel,
    mailto,
    custom;

    companion object {
        /**
         * An ordinal with no matching entry, such as 5 or -1, gives unknown.
         */
        @JvmStatic
        fun fromOrdinal(ordinal: Int) = values().find { it.ordinal == ordinal } ?: unknown
    }
}
