/*
 * Looks up a site by numeric id through the fragment's data manager, and ShowSiteLookupCallback
 * then shows the site or reports the failure.
 */
package com.brabevel.core.map.views

/**
 * gets site from the data manager and shows it
 */
internal class ShowSiteByIdTask(
    private val fragment: PTRMapWidgetFragment,
    private val id: Int,
    private val retryAction: () -> Unit,
    private val callback: (String?) -> Unit,
    private val type: PTRMapAnimationType
) : () -> Unit {
    /**
     * Always null, so failure handling gets no dismiss action.
     */
    private val dismissAction: Nothing? = null
    override fun invoke() {
        fragment.ptrMapWidgetDataManager.getSiteById(id,
            ShowSiteLookupCallback(fragment, retryAction, dismissAction, callback, type))
    }
}
