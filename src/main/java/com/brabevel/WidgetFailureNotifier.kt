/*
 * Delivers a widget failure when invoked on a listener; only MapWidgetEventsListener
 * implementations have onFailure called, others are ignored.
 */
package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal class WidgetFailureNotifier(private val error: PTRError) : Function1<PTRListener, Unit>
{
    override fun invoke(listener: PTRListener)
    {
        (listener as? MapWidgetEventsListener)?.onFailure(error)
    }
}
