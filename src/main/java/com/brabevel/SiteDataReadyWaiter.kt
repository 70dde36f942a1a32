/*
 * One-shot bridge that turns the first site change event into a semaphore permit.
 */
package com.brabevel

import com.brabevel.core.site.SiteManager
import java.util.concurrent.Semaphore

/**
 * Releases the semaphore on the first site data change, so a thread waiting for a site that was
 * not loaded yet looks it up again.
 */
internal class SiteDataReadyWaiter(private val owner: MapWidgetDataManager, private val semaphore: Semaphore) : SiteManager.Listener {
    override fun onSiteManagerDataChanged() {
        // Unregisters first so later changes add no extra permits. If pointr or its siteManager is
        // null, nothing is removed, yet the permit is still released.
        owner.pointr?.siteManager?.removeListener(this)
        semaphore.release()
    }
}
