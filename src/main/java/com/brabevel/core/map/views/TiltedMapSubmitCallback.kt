/*
 * Delivers the message to the optional callback as a task on the fragment's executor, so the
 * caller does not wait for it; with a null callback the task does nothing.
 */
package com.brabevel.core.map.views

/**
 * Hands the callback over to the fragment's executor.
 */
internal class TiltedMapSubmitCallback(private val fragment: PTRMapWidgetFragment,
                               private val callback: ((String?) -> Unit)?) : (String?) -> Unit {

    private fun invokeCallback(cb: ((String?) -> Unit)?, s: String?) {
        cb?.invoke(s)
    }

    override fun invoke(message: String?) {
        fragment.executorService.submit {
            invokeCallback(callback, message)
        }
    }
}
