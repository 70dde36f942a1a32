/*
 * Delivers a focused-site event when invoked on a listener, holding the fragment, the possibly
 * null site and the buildings until then.
 */
package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.events_listeners.MapEventsListener
import com.brabevel.core.map.views.PTRMapFragment

internal class FocusedSiteNotifier(private val fragment: PTRMapFragment, private val site: Site?, private val buildings: List<Building>) : Function1<PTRListener, Unit>
{
    /**
     * Listeners that are not MapEventsListener are skipped without error.
     */
    override fun invoke(fragmentListener: PTRListener)
    {
        (fragmentListener as? MapEventsListener)?.mapDidDetectFocusedSite(fragment, site, buildings)
    }
}
