/*
 * Turns a deep link's action word into an enum constant, defaulting to Maps when nothing matches.
 */
package com.brabevel.core.management.models

import java.util.Locale

enum class PTRDeepLinkUrlAction {

    Maps, // "maps"
    Wayfinding; // "wayfinding"

    companion object {
        fun getActionFromString(action: String): PTRDeepLinkUrlAction {
            return try {
                // Only the first letter is uppercased, so "wayfinding" matches but "WAYFINDING"
                // falls back to Maps.
                PTRDeepLinkUrlAction.valueOf(action.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() })
            } catch (e: IllegalArgumentException) {
                Maps
            }
        }
    }
}
