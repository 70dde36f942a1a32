/*
 * A single optional callback that reports a RouteSummaryView action along with the view that
 * raised it; its empty default body lets implementers ignore it.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.brabevel.core.map.models.events_listeners

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.RouteSummaryViewAction
import com.brabevel.core.map.views.route.RouteSummaryView

interface RouteSummaryEventsListener : PTRListener{
    @JvmDefault
    fun onRouteSummaryViewAction(
        routeSummaryViewAction: RouteSummaryViewAction,
        routeSummaryView: RouteSummaryView
    ) { }
}
