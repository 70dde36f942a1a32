/*
 * Holds a native container handle and exposes its points and groups as wrapper lists, each built
 * from native handles the first time it is read. A container is made from an existing handle, or
 * from a PoiGroup or Poi that native code turns into a new container handle. The private
 * constructor leaves the handle null, so the other constructors set it before any lazy property
 * reads it.
 */
package com.brabevel.core.poi.models

import java.util.Collections

class PoiContainer private constructor() {

    private var cppPoiContainer: com.brabevel.core.util.CppSharedPtr? = null

    val poiList: List<Poi> by lazy {
        // Each returned handle is wrapped in a Poi. A null handle or a null native list gives an
        // empty list.
        cppPoiContainer?.let { getPoiList0(it)?.map { Poi(it) } }
            ?: Collections.emptyList()
    }

    val poiGroupList: List<PoiGroup> by lazy {
        cppPoiContainer?.let { getPoiGroupList0(it)?.map { PoiGroup(it) } }
            ?: Collections.emptyList()
    }

    /**
     * Wraps the same handle in a new container, or is null when the handle is null.
     */
    val copy: PoiContainer? by lazy {
        cppPoiContainer?.let {
            PoiContainer(it)
        }
    }

    constructor(cppPoiContainer: com.brabevel.core.util.CppSharedPtr) : this() {
        this.cppPoiContainer = cppPoiContainer
    }

    internal constructor(poiGroup: PoiGroup) : this() {
        cppPoiContainer = createPoiContainerFromPoiGroup0(poiGroup.cppPoiGroup)
    }

    internal constructor(poi: Poi) : this() {
        cppPoiContainer = createPoiContainerFromPoi0(poi.cppSharedPtr)
    }

    companion object {
        init {
            System.loadLibrary("multiplatform")
        }
    }

    private external fun getPoiList0(cppPoiContainer: com.brabevel.core.util.CppSharedPtr): List<com.brabevel.core.util.CppSharedPtr>?
    private external fun getPoiGroupList0(cppPoiContainer: com.brabevel.core.util.CppSharedPtr): List<com.brabevel.core.util.CppSharedPtr>?
    private external fun createPoiContainerFromPoiGroup0(cppGroupedPoi: com.brabevel.core.util.CppSharedPtr): com.brabevel.core.util.CppSharedPtr
    private external fun createPoiContainerFromPoi0(cppPoi: com.brabevel.core.util.CppSharedPtr): com.brabevel.core.util.CppSharedPtr


    override fun toString(): String {
        // Reading both lists here triggers their native loads if they have not run yet.
        return "{PoiList = ${poiList.joinToString()},\nPoiGroupList = ${poiGroupList.joinToString()}}"
    }
}
