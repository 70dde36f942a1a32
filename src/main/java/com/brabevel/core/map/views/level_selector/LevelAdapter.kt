/*
 * Shows a list of LevelViewModel items as recycler rows, each inflated from
 * LevelSelectorRowBinding and drawn by its levelView. A clicked row's holder reports its position.
 * The adapter then looks that position up and passes the matching item to the LevelClickListener
 * given at construction.
 */
package com.brabevel.core.map.views.level_selector

import android.view.LayoutInflater
import android.view.ViewGroup
import com.brabevel.LevelSelectorRowBinding
import com.brabevel.core.map.viewmodels.level_selector.LevelViewModel
import com.brabevel.core.map.views.helper_views.BaseRecyclerViewAdapter
import com.brabevel.core.map.views.helper_views.BaseRecyclerViewHolder

class LevelAdapter(levelViewModels: ArrayList<LevelViewModel>, private val clickListener: LevelClickListener) : BaseRecyclerViewAdapter<LevelViewModel>(levelViewModels) {
    /**
     * Callers get the clicked item itself, already looked up from the adapter's list, rather than
     * a row position.
     */
    interface LevelClickListener {
        fun onLevelClicked(levelViewModel: LevelViewModel)
    }

    override fun createNewViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder<LevelViewModel> {
        val binding = LevelSelectorRowBinding.inflate(LayoutInflater.from(parent.context))
        val holder = LevelViewHolder(binding)

        // Positions without an item are ignored
        holder.setItemClickListener { position ->
            getItem(position)?.let { clickListener.onLevelClicked(it) }
        }
        return holder
    }

    class LevelViewHolder(itemBinding: LevelSelectorRowBinding) : BaseRecyclerViewHolder<LevelViewModel>(itemBinding.root) {
        private val binding: LevelSelectorRowBinding

        init {
            binding = itemBinding
        }

        override fun bindItem(item: LevelViewModel) {
            super.bindItem(item)
            val levelView = binding.levelView
            // The row's level view takes the whole model, so rebinding a recycled holder replaces
            // what it showed before.
            levelView.setModel(item)
        }
    }

}
