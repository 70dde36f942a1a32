/*
 * Retry action for a failed show: it repeats showSite with the stored index and type.
 */
package com.brabevel.core.map.views

/**
 * Shows the site at index, substituting a no-op callback when none was given.
 */
internal class FailedPoiRetryAction(
    private val fragment: PTRMapWidgetFragment,
    private val index: Int,
    private val type: PTRMapAnimationType,
    private val callback: ((String?) -> Unit)?
) : () -> Unit {
    override fun invoke() {
        // A null callback is replaced by ShowSiteNoopCallback here.
        fragment.showSite(index, type, callback ?: ShowSiteNoopCallback)
    }
}
