/*
 * Tells one network listener that the connection is online by passing true.
 */
package com.brabevel

import com.brabevel.core.connectivity.NetworkProxy

internal object ConnectionOnlineNotifier : Function1<NetworkProxy.Listener, Unit> {
    override fun invoke(link: NetworkProxy.Listener) =
        link.onConnectionStateChange(true)
}
