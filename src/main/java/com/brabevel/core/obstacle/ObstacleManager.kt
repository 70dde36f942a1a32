/*
 * Declares a manager that reports whether a site has obstacle content and notifies listeners when
 * a site's obstacles change.
 */
package com.brabevel.core.obstacle

import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.interfaces.Advertiser
import com.brabevel.core.management.models.Site

interface ObstacleManager : Advertiser<ObstacleManager.Listener> {

    fun hasContentForSite(site: Site): Boolean


    interface Listener : PTRListener {

        fun onObstacleManagerChangedObstaclesForSite(site: Site) = Unit
    }
}
