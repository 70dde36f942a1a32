/*
 * Holds one opening-times row: a day label and its display text.
 */
package com.brabevel.core.map.views.poi.adapter

internal data class PoiOpeningTimesItem(
    val day: String,
    val openingTimesInformation: String
)
