/*
 * Supplies route step rows to a RecyclerView: each new holder inflates a RouteStepItemBinding and
 * wraps it in a RouteStepViewHolder, and binding goes through the base adapter's onBindViewHolder.
 */
package com.brabevel.core.map.views.route

import android.view.LayoutInflater
import android.view.ViewGroup
import com.brabevel.RouteStepItemBinding
import com.brabevel.core.map.viewmodels.route.RouteStepItemViewModel
import com.brabevel.core.map.views.helper_views.BaseRecyclerViewAdapter
import com.brabevel.core.map.views.helper_views.BaseRecyclerViewHolder

class RouteStepListAdapter : BaseRecyclerViewAdapter<RouteStepItemViewModel>() {

    override fun createNewViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder<RouteStepItemViewModel> {
        // The row is inflated without a parent, because the RecyclerView adds the returned
        // holder's root view to the list itself.
        val binding = RouteStepItemBinding.inflate(LayoutInflater.from(parent.context))
        return RouteStepViewHolder(binding)
    }

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder<RouteStepItemViewModel>, position: Int) {
        super.onBindViewHolder(viewHolder, position)
        (viewHolder as RouteStepViewHolder).itemBinding
    }
}
