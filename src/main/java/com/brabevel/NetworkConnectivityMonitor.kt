/*
 * Watches the device's network and broadcasts connection state to registered listeners. Monitoring
 * starts with the first listener and stops when the last one is removed. The first registration
 * starts a background handler thread, registers networkCallback with the system and advertises the
 * current state, while later registrations only add the listener. After that, networkCallback
 * advertises changes as the system reports them.
 */
package com.brabevel

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Process

import com.brabevel.core.connectivity.NetworkCoordinator
import com.brabevel.core.connectivity.NetworkProxy
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.internal.advertise

/**
 * Monitors network connectivity and notifies [NetworkProxy.Listener]s of connection state changes.
 */
class NetworkConnectivityMonitor(private val context: Context) : PTRAdvertiserImpl<NetworkProxy.Listener>() {
    /**
     * One callback instance is reused, so the object that is registered is the same one later
     * unregistered.
     */
    private val networkCallback: NetworkStateCallback = NetworkStateCallback(this)
    private var networkThread: HandlerThread? = null
    private var networkHandler: Handler? = null
    /**
     * Add and remove are routed through registerListener and unregisterListener, so plain
     * Advertiser calls also start and stop monitoring.
     */
    override fun addListener(listener: NetworkProxy.Listener) {
        registerListener(listener)
    }

    override fun removeListener(listener: NetworkProxy.Listener) {
        unregisterListener(listener)
    }

    fun unregisterListener(listener: NetworkProxy.Listener) {
        super.removeListener(listener)

        if (isListenersEmpty()) {
            stopNetworkMonitoring()
        }
    }

    fun registerListener(listener: NetworkProxy.Listener) {
        // The first time this method is called, register to network updates with network callback.
        // Later calls only add the listener.
        if (!isListenersEmpty()) {
            super.addListener(listener)
            return
        }

        super.addListener(listener);
        // An existing handler thread is reused; stopNetworkMonitoring clears it, so a restart
        // after the last removal creates a fresh one.
        if (networkThread == null) {
            networkThread = HandlerThread(NetworkCoordinator::class.java.toString(),
                Process.THREAD_PRIORITY_BACKGROUND)
            networkThread!!.start()
            networkHandler = networkThread?.looper?.let { Handler(it) }
        }
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

        val request: NetworkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()

        // From API 26 the default-network callback is used and delivered on the background
        // handler. Older versions register with the internet-capability request and pass no
        // handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // If the handler or the service is missing, nothing is registered, but the initial
            // state is still advertised below.
            if (networkHandler != null && connectivityManager != null) {
                connectivityManager.registerDefaultNetworkCallback(
                    networkCallback,
                    networkHandler!!)
            }
        } else {
            connectivityManager?.registerNetworkCallback(request, networkCallback)
        }

        // Broadcast the initial status now that the first listener is registered
        advertise(
            ConnectionStateBroadCaster(
                this,
                connectivityManager))
    }

    fun stopNetworkMonitoring() {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (connectivityManager != null) {
            // Unregistering a callback that was never registered throws IllegalArgumentException,
            // for example when registration was skipped. The exception is logged and teardown
            // continues.
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback)
            } catch (e: IllegalArgumentException) {
                Plog.w("Error during unregistering network callback: " + e.message)
            }
        }

        // quitSafely lets already queued messages finish before the looper stops.
        if (networkThread != null && networkThread!!.isAlive) {
            networkThread!!.interrupt()
            networkThread!!.quitSafely()
        }
        networkThread = null
        // Drops messages still pending on the handler so none run after the monitor stops.
        if (networkHandler != null) networkHandler!!.removeCallbacksAndMessages(null)
        networkHandler = null
    }

    companion object {
        /**
         * @param connectivityManager an instance of ConnectivityManager
         * @return true if the active network uses Wi-Fi, cellular or Ethernet transport
         * (or, below API 23, if the active network is connected), false otherwise.
         */
        fun isNetworkConnected(
            monitor: NetworkConnectivityMonitor,
            connectivityManager: ConnectivityManager?,
        ): Boolean {
            // From API 23 the result depends only on the active network's transports, so a network
            // with only Bluetooth transport counts as disconnected. The monitor argument is not
            // read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val activeNetwork = connectivityManager?.getActiveNetwork()
                val networkCapabilities =
                    connectivityManager?.getNetworkCapabilities(activeNetwork)
                return (networkCapabilities != null &&
                        (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)))
            } else {
                val networkInfo = connectivityManager?.activeNetworkInfo
                if (networkInfo != null) return networkInfo.isConnected
            }
            return false
        }
    }
}
