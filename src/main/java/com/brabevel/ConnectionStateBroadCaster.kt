package com.brabevel

import android.net.ConnectivityManager

import com.brabevel.core.connectivity.NetworkProxy

/**
 * Notifies a listener of the connection state, evaluated at the time of the call.
 */
internal class ConnectionStateBroadCaster(
    private val monitor: NetworkConnectivityMonitor,
    private val connectivityManager: ConnectivityManager?
) : Function1<NetworkProxy.Listener, Unit> {
    /**
     * The state is computed when the listener is invoked, so each listener sees the current value
     * rather than a cached one.
     */
    override operator fun invoke(listener: NetworkProxy.Listener) {
        listener.onConnectionStateChange(
            NetworkConnectivityMonitor.isNetworkConnected(monitor, connectivityManager))
    }
}
