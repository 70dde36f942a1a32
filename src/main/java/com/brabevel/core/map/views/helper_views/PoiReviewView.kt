/*
 * Shows a locale-formatted review count and star rating, coloured by the rating's share of its
 * maximum.
 */
package com.brabevel.core.map.views.helper_views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.brabevel.PoiReviewBinding
import com.brabevel.core.R
import com.brabevel.core.management.Pointr
import com.brabevel.core.map.helpers.extensions.getColor
import java.text.NumberFormat

internal class PoiReviewView(
    context: Context,
    attributeSet: AttributeSet?
) : FrameLayout(
    context, attributeSet
) {

    private val _binding: PoiReviewBinding = PoiReviewBinding
        .inflate(LayoutInflater.from(context), this)

    fun setModel(poiReviewModel: PoiReviewModel) {
        val binding = _binding
        val format = NumberFormat.getInstance(Pointr.getSystemLocale(context))
        // Text and colour are set in a runnable posted to the root layout, so they appear after
        // setModel returns.
        binding.reviewRootLayout.post {
            binding.reviewCount.text = "(${format.format(poiReviewModel.reviewCount)})"
            binding.reviewStarCount.text = format.format(poiReviewModel.starCount)
            // The maximum is truncated to an Int before formatting, so 5.0 shows as /5.
            binding.reviewStarTotalCount.text = "/${format.format(poiReviewModel.maxStarCount.toInt())}"
            // Star ratio picks the rating colour: low, medium or high
            val deduction = (poiReviewModel.starCount/poiReviewModel.maxStarCount).toDouble()
            // Example: 4.5 of 5 gives 0.9 and green, and 2 of 5 gives 0.4 and the carousel colour.
            // A maximum of 0 gives NaN or Infinity; NaN matches no branch, so the colour stays
            // unchanged.
            if (deduction < 0.3) {
                binding.reviewStarCount.setTextColor(getColor(R.color.cancel_red))
            } else if (deduction >= 0.3 && deduction < 0.66) {
                binding.reviewStarCount.setTextColor(getColor(R.color.carousel_text_color))
            } else if (deduction >= 0.66) {
                binding.reviewStarCount.setTextColor(getColor(R.color.done_green))
            }
        }
    }
}
