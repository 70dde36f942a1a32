/*
 * Implements the obstacle manager over a native object held as a shared pointer. Queries pass the
 * site's internal integer id to a JNI function, and listener registration goes through the
 * registry base class's native hooks. The companion loads the native library when the class is
 * initialised, before any external call can run.
 */
package com.brabevel.core.obstacle.impl

import com.brabevel.AbstractListenerRegistry
import com.brabevel.core.management.models.Site
import com.brabevel.core.obstacle.ObstacleManager
import com.brabevel.core.util.CppSharedPtr

internal class ObstacleManagerImpl(cppObstacleManager: CppSharedPtr) : AbstractListenerRegistry<ObstacleManager.Listener>(cppObstacleManager), ObstacleManager {

    override fun hasContentForSite(site: Site): Boolean = hasContentForSite0(this.nativeRef, site.internalIdentifier)

    private external fun hasContentForSite0(nativeRef: CppSharedPtr, site: Int): Boolean

    protected external override fun createNativeListener(nativeRef: CppSharedPtr, listener: ObstacleManager.Listener): CppSharedPtr

    protected external override fun removeListener0(nativeRef: CppSharedPtr, listenerWrapper: CppSharedPtr)

    companion object {

        init {
            System.loadLibrary("multiplatform")
        }
    }
}
