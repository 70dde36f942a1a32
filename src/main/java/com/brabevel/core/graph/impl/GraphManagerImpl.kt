/*
 * Bridges the graph manager interface to a native object held through a shared pointer, with
 * listener handling inherited from AbstractListenerRegistry. Site queries pass the site's integer
 * internal identifier and the registry's native reference to native code.
 */
package com.brabevel.core.graph.impl

import com.brabevel.AbstractListenerRegistry
import com.brabevel.core.graph.GraphManager
import com.brabevel.core.management.models.Site
import com.brabevel.core.util.CppSharedPtr

internal class GraphManagerImpl internal constructor(
    cppPoiManager: CppSharedPtr
) : AbstractListenerRegistry<GraphManager.Listener>(cppPoiManager), GraphManager {

    override fun hasContentForSite(site: Site): Boolean {
        return hasContentForSite0(nativeRef, site.internalIdentifier)
    }

    override external fun a(
        nativeRef: CppSharedPtr,
        listener: GraphManager.Listener
    ): CppSharedPtr

    private external fun hasContentForSite0(
        nativeRef: CppSharedPtr,
        siteId: Int
    ): Boolean

    override external fun removeListener0(
        nativeRef: CppSharedPtr,
        listenerWrapper: CppSharedPtr
    )

    private companion object {
        // Loads the native library when the class is initialized, before any external function
        // here runs.
        init {
            System.loadLibrary("multiplatform")
        }
    }
}
