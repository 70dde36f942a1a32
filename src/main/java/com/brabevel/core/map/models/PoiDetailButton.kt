/*
 * Detail-view button with a label, action kind, intent text and icon URL.
 */
package com.brabevel.core.map.models

data class PoiDetailButton(
    val name: String,
    val action: PoiDetailButtonAction,
    val intentInformation: String,
    val iconUrl: String
)
