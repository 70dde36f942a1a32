/*
 * Turns one PathDirection into a row of a route step list: an icon resource, the direction's
 * message and a distance formatted for the locale.
 */
package com.brabevel.core.map.viewmodels.route

import android.content.Context
import androidx.annotation.DrawableRes
import com.brabevel.core.pathfinding.model.GraphNodeConverter
import com.brabevel.core.pathfinding.model.PathDirection
import com.brabevel.core.util.PathDirectionViewHelper
import com.brabevel.core.util.Utils

data class RouteStepItemViewModel(
    @DrawableRes val iconRes: Int,
    val message: String,
    val distancePair: Pair<String, Boolean>
) {

    /**
     * The icon comes from the direction type and the node type converted by GraphNodeConverter,
     * with false as the helper's third argument; Utils.convertDistanceByLocale builds the distance
     * pair from the context.
     */
    constructor(pathDirection: PathDirection, context: Context) : this(
        PathDirectionViewHelper.calculateImageResForPathDirection(
            pathDirection.directionType,
            GraphNodeConverter.convertNodeToUsableType(
                pathDirection.nodeTypeCode
            ),
            false
        ),
        pathDirection.message,
        Utils.convertDistanceByLocale(pathDirection, context = context)
    )
}
