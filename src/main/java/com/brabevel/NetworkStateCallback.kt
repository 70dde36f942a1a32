/*
 * Forwards system network callbacks to the monitor's listeners by advertising a notifier for each
 * event: one for a network becoming available, one for losing it, and ConnectionLostCallback when
 * no network is available. Each event is also logged at verbose level.
 */
package com.brabevel

import android.net.ConnectivityManager
import android.net.Network

import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.util.internal.advertise

class NetworkStateCallback internal constructor(private val monitor: NetworkConnectivityMonitor) :
    ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        Plog.v("Network connection is available")
        monitor.advertise(ConnectionOnlineNotifier)
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        Plog.v("Network connection is lost")
        monitor.advertise(ConnectionOfflineNotifier)
    }

    override fun onUnavailable() {
        super.onUnavailable()
        Plog.v("Network connection is unavailable")
        monitor.advertise(ConnectionLostCallback)
    }
}
