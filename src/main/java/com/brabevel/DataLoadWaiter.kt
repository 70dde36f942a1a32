/*
 * Listens for the data manager to finish loading one given site, then stops listening and releases
 * a semaphore so a thread waiting on it can acquire a permit.
 */
package com.brabevel

import com.brabevel.core.management.DataManager
import com.brabevel.core.management.models.ErrorMessage
import com.brabevel.core.management.models.Site
import com.brabevel.core.nativecore.wrappers.Plog
import java.util.concurrent.Semaphore

class DataLoadWaiter internal constructor(private val site: Site, private val owner: MapWidgetDataManager, private val semaphore: Semaphore) : DataManager.Listener
{
    override fun onDataManagerCompleteAllForSite(`site`: Site, success: Boolean, online: Boolean, list: List<ErrorMessage>?)
    {
        // Completions for other sites return early, leaving the listener registered and the permit
        // unreleased.
        if(this.site != site) return
        Plog.v("Data manager complete success: ${success} online: ${online}")

        owner.pointr?.dataManager?.removeListener(this)
        semaphore.release()
    }
}
