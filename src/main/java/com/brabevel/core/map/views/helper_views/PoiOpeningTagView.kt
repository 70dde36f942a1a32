/*
 * Shows a point of interest's opening status as a coloured tag. The layout is inflated into the
 * view at construction, and four background and text colour pairs are resolved once. setType then
 * applies the pair and localized label matching a PTRPoiOpenState, replacing whatever an earlier
 * call set.
 */
package com.brabevel.core.map.views.helper_views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.brabevel.PoiOpeningTagBinding
import com.brabevel.core.R
import com.brabevel.core.map.helpers.extensions.getColor
import com.brabevel.core.map.models.PTRPoiOpenState
import com.brabevel.core.nativecore.wrappers.Plog

internal class PoiOpeningTagView(
    context: Context,
    attributeSet: AttributeSet?
) : FrameLayout(
    context, attributeSet
) {

    private var _binding: PoiOpeningTagBinding? = null

    init {
        _binding = PoiOpeningTagBinding
            .inflate(LayoutInflater.from(context), this)
    }

    /**
     * Non-null accessor over _binding, which init fills before any other member runs, so the !!
     * does not throw after construction.
     */
    private val binding get() = _binding!!

    /**
     * Colours are resolved through getColor once at construction, after the init block, and are
     * reused on every setType call.
     */
    private val openBgColor = getColor(R.color.poi_open_tag_bg)
    private val openTextColor = getColor(R.color.poi_open_tag_text)
    private val opensSoonBgColor = getColor(R.color.poi_opens_soon_bg)
    private val opensSoonTextColor = getColor(R.color.poi_opens_soon_text)
    private val closedBgColor = getColor(R.color.poi_closed_bg)
    private val closedTextColor = getColor(R.color.poi_closed_text)
    private val closesSoonBgColor = getColor(R.color.poi_closing_soon_bg)
    private val closesSoonTextColor = getColor(R.color.poi_closing_soon_text)

    /**
     * Each handled state sets background, text colour and text together, and open247 and open
     * share one colour pair; any other state only logs through Plog.w and leaves the tag as the
     * previous call set it.
     */
    fun setType(state: PTRPoiOpenState) {
        when (state) {
            PTRPoiOpenState.open247 -> {
                binding.tagCardView.setCardBackgroundColor(openBgColor)
                binding.openingTagText.setTextColor(openTextColor)
                // The 24/7 suffix is a literal appended to the localized open label, not a string
                // resource of its own.
                binding.openingTagText.text = "${context.getString(R.string.poi_open_tag_text)} 24/7"
            }
            PTRPoiOpenState.open -> {
                binding.tagCardView.setCardBackgroundColor(openBgColor)
                binding.openingTagText.setTextColor(openTextColor)
                binding.openingTagText.text = context.getString(R.string.poi_open_tag_text)
            }
            PTRPoiOpenState.closed -> {
                binding.tagCardView.setCardBackgroundColor(closedBgColor)
                binding.openingTagText.setTextColor(closedTextColor)
                binding.openingTagText.text = context.getString(R.string.poi_closed_tag_text)
            }
            PTRPoiOpenState.opensSoon -> {
                binding.tagCardView.setCardBackgroundColor(opensSoonBgColor)
                binding.openingTagText.setTextColor(opensSoonTextColor)
                binding.openingTagText.text = context.getString(R.string.poi_opens_soon_tag_text)
            }
            PTRPoiOpenState.closesSoon -> {
                binding.tagCardView.setCardBackgroundColor(closesSoonBgColor)
                binding.openingTagText.setTextColor(closesSoonTextColor)
                binding.openingTagText.text = context.getString(R.string.poi_closes_soon_tag_text)
            }
            else -> Plog.w("Could not infer type of Poi Tag")
        }
    }
}
