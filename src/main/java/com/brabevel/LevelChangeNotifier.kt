/*
 * Packs a fragment, level and animation flag into a function over one PTRListener; a
 * MapEventsListener receives mapDidChangeLevel, and any other listener type is ignored.
 */
package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.models.Level
import com.brabevel.core.map.models.events_listeners.MapEventsListener
import com.brabevel.core.map.views.PTRMapFragment

internal class LevelChangeNotifier(private val fragment: PTRMapFragment, private val level: Level, private val animated: Boolean) : (PTRListener) -> Unit {
    override fun invoke(ptrListener: PTRListener) {
        val listener = ptrListener as? MapEventsListener
        listener?.mapDidChangeLevel(fragment, level, animated)
    }
}
