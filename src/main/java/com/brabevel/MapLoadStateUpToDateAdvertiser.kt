package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.PtrDataLoadState
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

/**
 * Advertiser lambda that notifies [MapWidgetEventsListener] subscribers that map load
 * state is now fully up to date.
 */
internal val MAP_LOAD_STATE_UP_TO_DATE_ADVERTISER: (PTRListener) -> Unit = { listener ->
    val widgetListener = listener as? MapWidgetEventsListener
    widgetListener?.onMapLoadStateUpdate(PtrDataLoadState.UPTO_DATE)
}
