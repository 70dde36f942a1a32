/*
 * Implements the path manager by forwarding each call to JNI functions bound to a native path
 * manager held as a shared pointer, recording an SDK-use analytics event along the way. Path modes
 * are turned into integer ids and sites into their internal ids before crossing to native code.
 * Starting a session from a POI container delegates to the list overload. That overload rejects
 * empty lists, and when native code returns null it reports the failure reason, the current
 * calculated location and the first destination to analytics.
 */
package com.brabevel.core.pathfinding

import com.brabevel.AbstractListenerRegistry
import com.brabevel.core.analytics.notifyPathSessionFailedToInitialise
import com.brabevel.core.analytics.notifySDKUse
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.analyticsDescription
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.poi.models.PoiContainer
import com.brabevel.core.positioning.model.LocationAware
import com.brabevel.core.util.CppSharedPtr

internal class PathManagerImpl(cppPathManager: CppSharedPtr) : AbstractListenerRegistry<PathManager.Listener>(cppPathManager), PathManager {

    /**
     * Same pointer handed to the base class, kept here as the first argument of every external
     * call.
     */
    private val nativePathManager: CppSharedPtr = cppPathManager

    override fun calculatePath(source: LocationAware, destinations: List<LocationAware>): Path? {
        notifySDKUse()
        return calculatePath0(nativePathManager, source, destinations)
    }

    override fun getApproximateDistance(first: LocationAware, second: LocationAware): Double {
        notifySDKUse()
        return getApproximateDistance0(nativePathManager, first, second)
    }

    override fun isReadyForSite(site: Site): Boolean {
        notifySDKUse()
        return isReadyForSite0(nativePathManager, site.internalIdentifier)

    }

    override fun setCurrentMode(newMode: PathFindingMode) {
        // Mode ids understood by the native path manager
        val pathModeId = when(newMode)
        {
            // For example, EASY sends 1, ACCESSIBLE sends 2, and any other mode sends 0.
            PathFindingMode.EASY -> { 1 }
            PathFindingMode.ACCESSIBLE -> { 2 }
            else -> { 0 }
        }
        notifySDKUse()
        setCurrentMode0(nativePathManager, pathModeId)
    }


    override fun startPathSession(destination: PoiContainer): PathSession? {
        notifySDKUse()
        // The list overload also calls notifySDKUse when the list is non-empty, so this path
        // records the event twice.
        return startPathSession(destination.poiList)
    }

    override fun calculatePath(destinations: List<LocationAware>): Path? {
        notifySDKUse()
        return calculatePathWithoutSource0(nativePathManager, destinations)
    }

    override fun startPathSession(destinations: List<LocationAware>): PathSession? {
        // An empty list returns null before native code or analytics run; this check also keeps
        // destinations.first() below from throwing.
        if (destinations.isEmpty()) {
            Plog.w("Please provide a non destination list to start PathSession")
            return null
        }

        // apply returns the native result unchanged; the block only adds analytics side effects.
        return startPathSession0(nativePathManager, destinations).apply {
            notifySDKUse()
            if (this == null) {
                val failureDescription = PTRError.getPathFailureReason().analyticsDescription
                // The safe-call chain passes a null location to analytics if Pointr or its
                // position manager is unavailable.
                val currentCalculatedLocation = Pointr.getPointr()?.getPositionManager()?.getCurrentCalculatedLocation()
                notifyPathSessionFailedToInitialise(failureDescription, currentCalculatedLocation, destinations.first())
            } }
    }

    private external fun calculatePath0(ptrPathManager: CppSharedPtr, source: LocationAware?, destinations: List<LocationAware>): Path?

    private external fun calculatePathWithoutSource0(ptrPathManager: CppSharedPtr, destinations: List<LocationAware>): Path?

    private external fun getApproximateDistance0(ptrPathManager: CppSharedPtr, source: LocationAware, destination: LocationAware): Double

    private external fun isReadyForSite0(ptrPathManager: CppSharedPtr, site: Int): Boolean

    private external fun startPathSession0(ptrPathManager: CppSharedPtr, destinations: List<LocationAware>): PathSession?

    private external fun setCurrentMode0(ptrPathManager: CppSharedPtr, modeId: Int)

    protected external override fun createNativeListener(nativeRef: CppSharedPtr, listener: PathManager.Listener): CppSharedPtr

    protected external override fun removeListener0(nativeRef: CppSharedPtr, listenerWrapper: CppSharedPtr)

    companion object {

        init {
            System.loadLibrary("multiplatform")
        }
    }
}
