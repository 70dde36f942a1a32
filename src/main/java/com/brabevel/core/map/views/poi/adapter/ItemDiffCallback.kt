/*
 * Three DiffUtil callbacks tell list adapters which rows are the same entry, so a row can be moved
 * or rebound, and whether its shown contents changed. Every contents check uses ==, so the item
 * types need value equality for an unchanged row to be reported as unchanged.
 */
package com.brabevel.core.map.views.poi.adapter

import androidx.recyclerview.widget.DiffUtil
import com.brabevel.core.map.models.PoiDetailButton

/**
 * Items are plain values (tag texts), so the same value is the same item.
 */
class ItemDiffCallback<T : Any> : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem

    /**
     * T is bounded only by Any, so equals is the only comparison available; this suppresses the
     * lint warning about using it for contents.
     */
    @Suppress("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem
}

/**
 * A button is the same item when its name and action match; contents compare every field.
 */
class PoiItemDiffCallback : DiffUtil.ItemCallback<PoiDetailButton>() {
    /**
     * Matching on name and action alone lets a button whose other fields changed be rebound in
     * place instead of removed and added.
     */
    override fun areItemsTheSame(oldItem: PoiDetailButton, newItem: PoiDetailButton): Boolean =
        oldItem.name == newItem.name && oldItem.action == newItem.action

    override fun areContentsTheSame(oldItem: PoiDetailButton, newItem: PoiDetailButton): Boolean = oldItem == newItem
}

/**
 * One row per day, so the day identifies the row.
 */
internal class PoiOpeningTimeItemDiffCallback : DiffUtil.ItemCallback<PoiOpeningTimesItem>() {
    override fun areItemsTheSame(oldItem: PoiOpeningTimesItem, newItem: PoiOpeningTimesItem): Boolean =
        oldItem.day == newItem.day

    override fun areContentsTheSame(oldItem: PoiOpeningTimesItem, newItem: PoiOpeningTimesItem): Boolean = oldItem == newItem
}
