package com.brabevel.core.connectivity

interface `NetworkProxy$Listener` {
  /**
   * Receives the new network availability after each change.
   */
  fun onConnectionStateChange(isNetworkAvailable: Boolean)
}
