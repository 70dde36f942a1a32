/*
 * Holds a review count and a star rating out of a maximum.
 */
package com.brabevel.core.map.views.helper_views

internal data class PoiReviewModel(
    val reviewCount: Int,
    val maxStarCount: Float,
    val starCount: Float
)
