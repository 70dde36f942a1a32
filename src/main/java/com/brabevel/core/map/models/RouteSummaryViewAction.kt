/*
 * Events from the route summary view: dismissed, navigation requested, or shown.
 */
package com.brabevel.core.map.models

enum class RouteSummaryViewAction {
    DISMISS,
    NAVIGATE,
    SHOWN
}
