package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.events_listeners.MapEventsListener
import com.brabevel.core.map.views.PTRMapFragment

/**
 * Passed to a listener dispatcher; only MapEventsListener implementations are told which sites and
 * buildings are visible.
 */
internal class VisibleSitesNotifier(private val fragment: PTRMapFragment, private val visibleSites: List<Site>, private val visibleBuildings: List<Building>) : Function1<PTRListener, Unit>
{
    override fun invoke(fragmentListener: PTRListener)
    {
        (fragmentListener as? MapEventsListener)?.mapDidDetectVisibleSites(fragment, visibleSites, visibleBuildings)
    }
}
