package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRError

// Reports a failure, or completes the callback and notifies listeners that loading ended
internal class ShowSiteNestedResultHandlerAlt(
    private val callback: (String?) -> Unit,
    private val fragment: PTRMapWidgetFragment,
    private val retryAction: () -> Unit,
    private val dismissAction: Nothing?
) : (String?) -> Unit {
    override fun invoke(error: String?) {
        // Errors go only to handleFailure, so listeners get no end-of-loading notice then.
        if (error != null) {
            fragment.handleFailure(error, PTRError.NoSite, retryAction, dismissAction, callback)
            return
        }
        // The callback gets null before listeners are told loading ended.
        callback(null)
        fragment.advertise(ShowSiteNestedEndLoadingNotifierAlt)
    }
}
