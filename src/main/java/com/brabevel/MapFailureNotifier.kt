/*
 * Delivers a map load failure, holding the fragment and error until invoked on a listener.
 */
package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.events_listeners.MapEventsListener
import com.brabevel.core.map.views.PTRMapFragment

internal class MapFailureNotifier(private val fragment: PTRMapFragment, private val error: PTRError) : Function1<PTRListener, Unit>
{
    /**
     * The as? cast leaves listeners that are not MapEventsListener untouched.
     */
    override fun invoke(fragmentListener: PTRListener)
    {
        (fragmentListener as? MapEventsListener)?.mapDidFailToLoad(fragment, error)
    }
}
