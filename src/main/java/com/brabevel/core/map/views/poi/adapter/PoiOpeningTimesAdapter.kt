/*
 * Shows a POI's opening times as day and value rows through a ListAdapter, whose diff callback
 * decides which rows change when a new list is submitted. Each bind finds the two TextViews and
 * posts updateViews. updateViews aligns the value, sets a minimum width from the device's 12 or
 * 24-hour setting, then sets both texts.
 */
package com.brabevel.core.map.views.poi.adapter

import android.text.format.DateFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.brabevel.core.R
import com.brabevel.core.util.Utils

internal class PoiOpeningTimesAdapter :
    ListAdapter<PoiOpeningTimesItem, PoiOpeningTimesAdapter.PoiOpeningTimesViewHolder>(PoiOpeningTimeItemDiffCallback()) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PoiOpeningTimesViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.poi_opening_times_item, parent, false)
        return PoiOpeningTimesViewHolder(view)
    }

    override fun onBindViewHolder(holder: PoiOpeningTimesViewHolder, position: Int) {
        val openingTimesItem = getItem(position)
        holder.bind(openingTimesItem)
    }

    inner class PoiOpeningTimesViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        fun bind(poiOpeningTimesItem: PoiOpeningTimesItem) {
            // `!!` throws if the inflated layout lacks either id.
            val dayView = itemView.findViewById<TextView>(R.id.poiOpeningTimeDayText)!!
            val valueView = itemView.findViewById<TextView>(R.id.poiOpeningTimesValueText)!!
            view.post {
                updateViews(poiOpeningTimesItem, this@PoiOpeningTimesViewHolder, valueView, dayView)
            }
        }

        private fun updateViews(
            poiOpeningTimesItem: PoiOpeningTimesItem,
            poiOpeningTimesViewHolder: PoiOpeningTimesViewHolder,
            valueView: TextView,
            dayView: TextView
        ) {
            // Text equal to the closed string resource is centered; any other time text is aligned
            // to the end.
            valueView.gravity = if (poiOpeningTimesItem.openingTimesInformation == itemView.context
                    .getString(R.string.poi_closed_text)
            ) {
                Gravity.CENTER
            } else Gravity.END

            //Narrower minimum width when the 24-hour format is used.
            if (!DateFormat.is24HourFormat(poiOpeningTimesViewHolder.view.context)) {
                // 12-hour text is wider than 24-hour text, so it gets 120dp instead of 90dp.
                valueView.minWidth = Utils.dpToPx(120)
            } else {
                valueView.minWidth = Utils.dpToPx(90)
            }

            dayView.text = poiOpeningTimesItem.day
            valueView.text = poiOpeningTimesItem.openingTimesInformation
        }
    }
}
