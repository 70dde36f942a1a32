package com.brabevel.core.map.views

import com.brabevel.core.management.models.Site

// Passes an error on, otherwise shows the site on the map fragment
internal class ShowSiteInternalCallback(
    private val fragment: PTRMapWidgetFragment,
    private val site: Site,
    private val type: PTRMapAnimationType,
    private val callback: (String?) -> Unit
) : (String?) -> Unit {
    override fun invoke(error: String?) {
        // An error goes straight to callback; the loader overlay is left as it is.
        if (error != null) {
            callback(error)
            return
        }
        // The overlay is hidden before showing; if mapFragment is null, callback is never called.
        fragment.hideLoaderOverlay()
        fragment.mapFragment?.show(site, type, callback)
    }
}
