/*
 * Tells one network listener that the connection is offline by passing false.
 */
package com.brabevel

import com.brabevel.core.connectivity.NetworkProxy

internal object ConnectionOfflineNotifier : Function1<NetworkProxy.Listener, Unit> {
    override fun invoke(link: NetworkProxy.Listener) =
        link.onConnectionStateChange(false)
}
