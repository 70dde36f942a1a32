package com.selbevia.origo.wallet.provider

import com.selbevia.origo.wallet.listener.OrigoWalletCardStatusListener
import kotlinx.coroutines.CoroutineScope

/**
 * Notifies [OrigoWalletCardStatusListener]s with the full current card list.
 */
internal class WalletCardStatusNotifier(
    private val provider: OrigoWalletDataProvider,
    private val listeners: List<OrigoWalletCardStatusListener>,
) {
    /** Runs in the coroutine scope supplied by the caller. */
    internal suspend fun notifyListeners(scope: CoroutineScope) {
        // Read the current cards once, then hand the same list to every listener in order.
        val details = provider.currentCards()
        // An empty listener list means the cards are still read but nobody is told; a listener
        // that throws stops the ones after it.
        listeners.forEach { listener ->
            listener.onWalletCardStatusChanged(details)
        }
    }
}
