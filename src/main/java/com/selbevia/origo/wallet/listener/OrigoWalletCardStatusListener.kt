/*
 * A single-method listener whose every call carries the whole card list, typed only as Any.
 */
package com.selbevia.origo.wallet.listener

/** Told the full list of wallet cards whenever their status changes. */
interface OrigoWalletCardStatusListener {
    fun onWalletCardStatusChanged(cards: List<Any>)
}
