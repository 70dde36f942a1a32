/*
 * Holds one list row: subclasses draw an item by overriding bindItem, and the click setters pass
 * back a position instead of the item, leaving the item lookup to the owner.
 */
package com.brabevel.core.map.views.helper_views

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Click listeners get the holder's adapter position read when the click happens.
 */
open class BaseRecyclerViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    open fun bindItem(item: T) {}

    fun setItemClickListener(listener: (position: Int) -> Unit) {
        itemView.setOnClickListener { listener(bindingAdapterPosition) }
    }

    fun setItemLongClickListener(listener: (position: Int) -> Unit) {
        itemView.setOnLongClickListener {
            listener(bindingAdapterPosition)
            // Returning true consumes the long press, so no ordinary click follows it.
            true
        }
    }
}

@Suppress("UNCHECKED_CAST")
fun BaseRecyclerViewHolder<*>.any(): BaseRecyclerViewHolder<Any> {
    return this as BaseRecyclerViewHolder<Any>
}
