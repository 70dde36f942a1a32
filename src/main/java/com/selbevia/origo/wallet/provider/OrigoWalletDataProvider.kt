/*
 * A single-method source whose currentCards returns the cards as a list typed only as Any.
 */
package com.selbevia.origo.wallet.provider

/** Source of the wallet's cards. */
interface OrigoWalletDataProvider {
    fun currentCards(): List<Any>
}
