/*
 * Pairs a status text with a PTRPoiOpenState; both are required.
 */
package com.brabevel.core.map.models

data class PTRPoiOpenInformation(
        val statusText: String,
        val state: PTRPoiOpenState
)
