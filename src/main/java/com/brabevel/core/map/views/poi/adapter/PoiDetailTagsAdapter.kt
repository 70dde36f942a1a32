/*
 * Lists POI tag strings in a ListAdapter diffed by ItemDiffCallback. Rows are inflated from the
 * tag layout without being attached, and each bind posts the tag text to the row's view.
 */
package com.brabevel.core.map.views.poi.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.brabevel.core.R

/**
 * The recycler view adapter for the rich POI detail Tags
 */
class PoiDetailTagsAdapter :
    ListAdapter<String, PoiDetailTagsAdapter.PoiDetailViewHolder>(ItemDiffCallback()) {

    override fun onBindViewHolder(holder: PoiDetailViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PoiDetailViewHolder {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.poi_detail_tag_layout, parent, false)
        return PoiDetailViewHolder(view)
    }

    class PoiDetailViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        fun bind(tag: String) {
            view.post { setTagText(this, tag) }
        }

        private fun setTagText(holder: PoiDetailViewHolder, tag: String) {
            // The TextView is looked up again on each bind; the !! throws if the layout lacks this
            // id.
            holder.view.findViewById<TextView>(R.id.poiDetailTagTextView)!!.text = tag
        }
    }
}
