package com.brabevel.core.map.models

/**
 * Actions that can be done by the user to the Poi detail view.
 */
enum class PoiDetailViewAction {
    /**
     * Navigate and NavigateWithoutRouteSummary are separate actions, so a caller can start
     * navigation without showing a route summary.
     */
    Navigate,
    NavigateWithoutRouteSummary,
    Expand,
    Collapse,
    Dismiss
}
