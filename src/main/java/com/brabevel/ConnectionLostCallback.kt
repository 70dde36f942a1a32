/*
 * Reports the connection as down to one listener; it is advertised when no network becomes
 * available.
 */
package com.brabevel

import com.brabevel.core.connectivity.NetworkProxy

internal object ConnectionLostCallback : Function1<NetworkProxy.Listener, Unit> {
    override operator fun invoke(listener: NetworkProxy.Listener) {
        listener.onConnectionStateChange(false)
    }
}
