/*
 * Fills one route step row from a RouteStepItemViewModel with its direction icon, message and
 * distance text, plus a less-than marker shown only when the second element of distancePair is
 * true.
 */
package com.brabevel.core.map.views.route

import android.view.View
import com.brabevel.RouteStepItemBinding
import com.brabevel.core.map.viewmodels.route.RouteStepItemViewModel
import com.brabevel.core.map.views.helper_views.BaseRecyclerViewHolder

class RouteStepViewHolder(val itemBinding: RouteStepItemBinding) :
    BaseRecyclerViewHolder<RouteStepItemViewModel>(itemBinding.root) {

    override fun bindItem(item: RouteStepItemViewModel) {
        super.bindItem(item)
        itemBinding.apply {
            directionImage.setImageResource(item.iconRes)
            messageText.text = item.message
            distanceText.text = item.distancePair.first
            if (item.distancePair.second) {
                lessThanText.visibility = View.VISIBLE
            } else {
                // INVISIBLE, unlike GONE, keeps the marker's space in the layout when the flag is
                // false.
                lessThanText.visibility = View.INVISIBLE
            }
        }
    }
}
