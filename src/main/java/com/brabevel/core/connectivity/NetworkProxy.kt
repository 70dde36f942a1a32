/*
 * Contract with a single nested listener interface and no members of its own.
 */
package com.brabevel.core.connectivity

interface NetworkProxy {
  interface Listener {
    /**
     * Receives the new network availability after each change.
     */
    fun onConnectionStateChange(isNetworkAvailable: Boolean)
  }
}
