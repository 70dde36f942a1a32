/*
 * A single-method callback whose onWalletSetupReady takes no arguments and returns nothing.
 */
package com.selbevia.origo.wallet.listener

/** Told when the wallet end point is set up. */
interface OrigoEndPointSetupCallback {
    fun onWalletSetupReady()
}
