/*
 * Listener for SDK state updates; the state passed may be null.
 */
package com.brabevel.core.management.interfaces

import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.Pointr

interface PointrListener : PTRListener {
    fun onStateUpdated(state: Pointr.State?)
}
