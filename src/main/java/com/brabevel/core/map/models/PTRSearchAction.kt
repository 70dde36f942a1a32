/*
 * What selecting a search result does: show detail, navigate, or focus on the POI.
 */
package com.brabevel.core.map.models

enum class PTRSearchAction {
    ShowPoiDetail,
    NavigateToPoi,
    FocusOnPoi,
    FocusOnPoiTilted
}
