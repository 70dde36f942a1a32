package app.codec

import android.content.Context

/** The SDK's provider of reader connections. */
interface Provider

/** Keys the provider uses. */
interface KeyDescriptor

/** Holds the application's callbacks. */
interface CallbackHolder

/** [Provider] from API 21. */
class ProviderImpl(
    val context: Context,
    val config: ProviderConfig,
    val store: ConfigStore,
    val keyDescriptor: KeyDescriptor,
    val callbackHolder: CallbackHolder,
) : Provider
