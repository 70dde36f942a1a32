/*
 * Bridges connectivity reports from the platform monitor into a native network coordinator.
 * Construction gives the native side a new NetworkService so native code can issue HTTP calls.
 * start registers this object as a listener on the monitor and stop removes it. While registered,
 * each state callback forwards the availability flag to the native coordinator.
 */
package com.brabevel.core.connectivity

import com.brabevel.NetworkConnectivityMonitor
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.util.CppSharedPtr
import java.util.concurrent.atomic.AtomicBoolean

internal class NetworkCoordinator(
  private val cppNetworkCoordinator: CppSharedPtr,
  private val networkProxy: NetworkConnectivityMonitor
) : NetworkProxy.Listener {

  private val started = AtomicBoolean(false)

  init {
    // setup the network service
    val networkService = NetworkService()
    setNetworkService0(cppNetworkCoordinator, networkService.cppSharedPtr)
  }

  fun start() {
    // The compare-and-set lets repeated or concurrent start calls register the listener at most
    // once until stop runs.
    if (!started.compareAndSet(false, true)) {
      Plog.v("${NetworkCoordinator::class.java} is already started")
      return
    }
    networkProxy.registerListener(this)
  }

  fun stop() {
    // Only a started coordinator unregisters, so stop before start just logs.
    if (!started.compareAndSet(true, false)) {
      Plog.v("${NetworkCoordinator::class.java} is already stopped")
      return
    }
    networkProxy.unregisterListener(this)
  }

  private external fun setNetworkService0(
    cppNetworkCoordinator: CppSharedPtr,
    cppNetworkService: CppSharedPtr
  )

  // called when the NetworkProxy reports state changes
  override fun onConnectionStateChange(isNetworkAvailable: Boolean) {
    Plog.v("Connection state change. New isNetworkAvailable = $isNetworkAvailable")
    setHasInternet0(cppNetworkCoordinator, isNetworkAvailable)
  }

  private external fun setHasInternet0(
    cppNetworkCoordinator: CppSharedPtr,
    hasNetwork: Boolean
  )

  companion object {
    init {
      System.loadLibrary("multiplatform")
    }
  }
}
