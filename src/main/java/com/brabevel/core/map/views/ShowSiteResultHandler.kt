package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRError

// Reports a failure, or completes the callback and notifies listeners that loading ended
internal class ShowSiteResultHandler(
    private val callback: (String?) -> Unit,
    private val fragment: PTRMapWidgetFragment,
    private val retryAction: () -> Unit,
    private val dismissAction: Nothing?
) : (String?) -> Unit {
    override fun invoke(error: String?) {
        // A non-null error goes only to handleFailure, so listeners hear no end-of-loading and
        // callback is not called with null.
        if (error != null) {
            fragment.handleFailure(error, PTRError.NoSite, retryAction, dismissAction, callback)
            return
        }
        // The callback runs before listeners are told loading ended.
        callback(null)
        fragment.advertise(ShowSiteEndLoadingNotifier)
    }
}
