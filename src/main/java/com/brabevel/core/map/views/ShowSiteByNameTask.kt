/*
 * Looks up a site by external id, using the name, through the data manager, and
 * ShowSiteLookupCallbackAlt shows it or reports the failure through the callback.
 */
package com.brabevel.core.map.views

/**
 * gets site from the data manager and shows it
 */
internal class ShowSiteByNameTask(
    private val fragment: PTRMapWidgetFragment,
    private val name: String,
    private val retryAction: () -> Unit,
    private val callback: (String?) -> Unit,
    private val type: PTRMapAnimationType
) : () -> Unit {
    private val dismissAction: Nothing? = null
    override fun invoke() {
        fragment.ptrMapWidgetDataManager.getSiteByExternalId(name,
            ShowSiteLookupCallbackAlt(fragment, retryAction, dismissAction, callback, type))
    }
}
