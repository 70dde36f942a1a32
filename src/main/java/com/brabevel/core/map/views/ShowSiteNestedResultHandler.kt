package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRError

// Reports a failure, or completes the callback and notifies listeners that loading ended
internal class ShowSiteNestedResultHandler(
    private val callback: (String?) -> Unit,
    private val fragment: PTRMapWidgetFragment,
    private val retryAction: () -> Unit,
    private val dismissAction: Nothing?
) : (String?) -> Unit {
    override fun invoke(error: String?) {
        // An error goes only to handleFailure; the end-of-loading notice is then never sent here.
        if (error != null) {
            fragment.handleFailure(error, PTRError.NoSite, retryAction, dismissAction, callback)
            return
        }
        // The callback gets null first, then listeners hear that loading ended.
        callback(null)
        fragment.advertise(ShowSiteNestedEndLoadingNotifier)
    }
}
