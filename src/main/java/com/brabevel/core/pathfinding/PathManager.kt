/*
 * Declares the path-finding API: readiness per site, mode selection, path calculation with or
 * without an explicit source, distance estimates, and starting path sessions from a POI container
 * or a destination list. Listeners hear when a site becomes ready and when a session starts;
 * onPathManagerReadyForSite has no default body, so every listener must implement it.
 */
package com.brabevel.core.pathfinding

import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.interfaces.Advertiser
import com.brabevel.core.management.models.Site
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.poi.models.PoiContainer
import com.brabevel.core.positioning.model.LocationAware

interface PathManager : Advertiser<PathManager.Listener> {

    interface Listener : PTRListener {
        fun onPathManagerReadyForSite(site: Site)

        fun onPathManagerStartedPathSession(pathSession: PathSession) {}
    }

    fun calculatePath(source: LocationAware, destinations: List<LocationAware>): Path?

    fun getApproximateDistance(first: LocationAware, second: LocationAware): Double

    fun isReadyForSite(site: Site): Boolean

    fun setCurrentMode(newMode: PathFindingMode)

    fun startPathSession(destination: PoiContainer): PathSession?

    fun calculatePath(destinations: List<LocationAware>): Path?

    fun startPathSession(destinations: List<LocationAware>): PathSession?
}
