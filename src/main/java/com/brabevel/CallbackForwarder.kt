package com.brabevel

/**
 * Callback bridge that forwards a result string to an optional callback.
 * Simple lambda wrapper preserving the invocation and null safety behavior.
 */
internal class CallbackForwarder(
    private val callback: ((String?) -> Unit)?
) : ((String?) -> Unit) {
    /**
     * A null callback makes this a no-op, so callers need not check for null before passing one
     * in.
     */
    override fun invoke(result: String?) {
        callback?.invoke(result)
    }
}
