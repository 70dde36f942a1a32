package com.brabevel.core.map.views.helper_views

import android.util.Log
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.brabevel.core.util.internal.orElse

/**
 * Keeps its own copy of the items, so later changes to the list passed in are not seen by the
 * adapter.
 */
abstract class BaseRecyclerViewAdapter<T : Any>(
    items: List<T>? = null,
    private var onItemClick: ((T) -> Unit)? = null,
    private var onItemLongClick: ((T) -> Unit)? = null,
    private val diffCallback: DiffCallback<T> = DiffCallback()
) : RecyclerView.Adapter<BaseRecyclerViewHolder<T>>() {

    companion object {
        const val TAG = "BaseRecyclerViewAdapter"
    }

    private val items = ArrayList<T>()

    init {
        if (items != null) {
            this.items.addAll(items)
        }
    }

    fun setItemClickListener(onItemClick: (T) -> Unit) {
        this.onItemClick = onItemClick
    }

    fun setItemLongClickListener(onItemLongClick: (T) -> Unit) {
        this.onItemLongClick = onItemLongClick
    }

    fun addItem(item: T, position: Int) {
        items.add(position, item)
        notifyItemInserted(position)
    }

    /**
     * Clear current items, and load new items
     * Calculate new items diff and update
     * @param items the new items that will be displayed in the list
     */
    open fun setItems(items: List<T>?) {
        // The diff compares against the items currently held, including changes made by addItem,
        // removeItem or updateItem since the previous setItems call.
        diffCallback.update(ArrayList(this.items))
        diffCallback.update(items)
        val result = DiffUtil.calculateDiff(diffCallback)
        result.dispatchUpdatesTo(this)
        // Update items
        this.items.clear()
        // A null list is treated as empty, matching what the diff callback does with null.
        this.items.addAll(items ?: arrayListOf())
    }

    /**
     * Update specific item on specific position
     * @param item the new item that will be updated in the list
     * @param position index number of updated item
     */
    fun updateItem(item: T, position: Int) {
        // Positions outside the list are ignored without logging.
        if (position >= 0 && items.size > position) {
            items[position] = item
            notifyItemChanged(position)
        }
    }

    /**
     * Update specific item at its current position
     * @param item the new item that will be updated in the list
     */
    fun updateItem(item: T) {
        // indexOf uses equals, so the first equal item in the list is the one replaced.
        indexOf(item)?.let { updateItem(item, it) } orElse { Log.w(TAG, "The item to be updated could not found in this adapter -> $item") }
    }

    fun addItems(items: List<T>) {
        // The count is read before adding so the inserted range starts at the old end. For
        // example, 3 items plus 2 new ones notifies an insert at 3 with a count of 2.
        val oldItemCount = itemCount
        this.items.addAll(items)
        notifyItemRangeInserted(oldItemCount, items.size)
    }

    fun removeItem(item: T) {
        indexOf(item)?.let { removeItem(it) } orElse { Log.w(TAG, "The item to be removed could not found in this adapter -> $item") }
    }

    /**
     * Remove specific item on specific position
     * @param position index number of removed item
     */
    fun removeItem(position: Int) {
        if (position >= 0 && items.size > position) {
            items.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * Create a view holder for each item
     * @return BaseRecyclerViewHolder<T>
     */
    protected abstract fun createNewViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder<T>

    fun getItem(position: Int): T? {
        return items.getOrNull(position)
    }

    fun indexOf(item: T): Int? {
        val index = items.indexOf(item)
        return if (index < 0) null else index
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Get items
     * @return items
     */
    fun getItems(): ArrayList<T> {
        // Returns a copy, so changing it leaves the adapter's items unchanged.
        return ArrayList(items)
    }

    /**
     * Get items matching the predicate
     * @return items
     */
    fun getItems(predicate: (T) -> Boolean): List<T> {
        return getItems().filter { predicate(it) }
    }

    /**
     * Get first item
     * @return first item
     */
    fun first(): T {
        // Throws when the list is empty; firstOrNull returns null instead.
        return items[0]
    }

    /**
     * Get first item or null
     * @return first item
     */
    fun firstOrNull(): T? {
        return items.getOrNull(0)
    }

    /**
     * check whether the list is empty or not
     * @return true if items are null or empty
     */
    fun isEmpty(): Boolean {
        return items?.isEmpty() ?: true
    }

    /**
     * @param viewHolder item view holder
     * @param position index number of item
     */
    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder<T>, position: Int) {
        // A position with no item binds nothing.
        getItem(position)?.let {
            viewHolder.bindItem(it)
        }
    }

    /**
     * @param parent item container
     * @param viewType item view type
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseRecyclerViewHolder<T> {
        val holder = createNewViewHolder(parent, viewType)
        // Listeners are attached when a holder is created, so a listener set later only reaches
        // holders created afterwards. The position is looked up when the click happens, and a
        // position with no item gives no call.
        onItemClick?.let { listener -> holder.setItemClickListener { getItem(it)?.let(listener) } }
        onItemLongClick?.let { listener -> holder.setItemLongClickListener { getItem(it)?.let(listener) } }
        return holder
    }

}
