/*
 * Wraps a listener lambda in a named class; invoking it passes the listener straight through.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener

internal class AdvertiseCallback(val action: (PTRListener) -> Unit) : (PTRListener) -> Unit {

    override fun invoke(listener: PTRListener) {
        action.invoke(listener)
    }
}
