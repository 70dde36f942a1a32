/*
 * Waits for path data of one site: when the path manager reports that site ready, this waiter
 * unregisters itself and releases the semaphore, waking whoever is blocked on it.
 */
package com.brabevel

import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Site
import com.brabevel.core.pathfinding.PathManager

import java.util.concurrent.Semaphore

internal class PathReadyWaiter(private val site: Site, private val owner: MapWidgetDataManager, private val readySignal: Semaphore) : PathManager.Listener {
    override fun onPathManagerReadyForSite(site: Site) {
        // Reports for other sites are ignored.
        if (site == this.site) {
            val pointr = Pointr.getPointr()
            pointr?.pathManager?.removeListener(this)
            readySignal.release()
        }
    }
}
