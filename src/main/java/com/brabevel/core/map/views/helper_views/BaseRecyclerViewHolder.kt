package com.brabevel.core.map.views.helper_views

/**
 * The cast is unchecked, so a holder of another item type fails only when an item is used.
 */
@Suppress("UNCHECKED_CAST")
fun BaseRecyclerViewHolder<*>.any(): BaseRecyclerViewHolder<Any> {
    return this as BaseRecyclerViewHolder<Any>
}
