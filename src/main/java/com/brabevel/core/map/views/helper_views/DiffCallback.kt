/*
 * Gives DiffUtil two list snapshots, where each update call moves the previous new list into the
 * old slot and copies the argument, with null becoming empty; comparing list A to list B therefore
 * takes update(A) then update(B).
 */
package com.brabevel.core.map.views.helper_views

import androidx.recyclerview.widget.DiffUtil

open class DiffCallback<T> : DiffUtil.Callback() {

    private var oldList: List<T> = listOf()
    private var newList: List<T> = listOf()

    fun update(newList: List<T>?): DiffCallback<T> {
        oldList = ArrayList(this.newList)
        this.newList = ArrayList(newList ?: listOf())
        return this
    }

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Identity decides whether a row is the same item, so an equal but separate copy counts as
        // a removal plus an insertion.
        return oldItem(oldItemPosition) === newItem(newItemPosition)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItem(oldItemPosition) == newItem(newItemPosition)
    }

    protected fun oldItem(itemPosition: Int): T? {
        return oldList.getOrNull(itemPosition)
    }

    protected fun newItem(itemPosition: Int): T? {
        return newList.getOrNull(itemPosition)
    }

}
