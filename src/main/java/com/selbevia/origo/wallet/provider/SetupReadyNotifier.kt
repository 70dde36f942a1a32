package com.selbevia.origo.wallet.provider

import com.selbevia.origo.wallet.listener.OrigoEndPointSetupCallback
import kotlinx.coroutines.CoroutineScope

/**
 * Delivers the [OrigoEndPointSetupCallback] ready signal. A no-op when no callback is attached.
 */
internal class SetupReadyNotifier(private val callback: OrigoEndPointSetupCallback?) {

    /** Runs in the coroutine scope supplied by the caller. */
    internal suspend fun runSuspend(scope: CoroutineScope) {
        // The scope is not used here, so the callback runs in whatever context the caller suspends
        // in.
        callback?.onWalletSetupReady()
    }
}
