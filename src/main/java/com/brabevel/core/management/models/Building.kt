/*
 * Wraps a native building handle and exposes its identifiers, title, site, levels, bounds and
 * outline as lazily read properties. Each property calls its native getter once, on first access,
 * and later reads return the cached value. Null strings from native code become empty strings, and
 * null lists become empty lists. Equality and hashing are built from these cached values.
 */
package com.brabevel.core.management.models

import com.brabevel.core.geometry.GeoPolygon
import com.brabevel.core.positioning.model.BoundingBox
import com.brabevel.core.util.CppSharedPtr

open class Building(
    @JvmField var cppSharedPtr: CppSharedPtr
) {


    // Identifiers

    open val internalIdentifier: Int by lazy {
        // Values are read through whichever pointer the object holds at first access, since
        // cppSharedPtr is a var.
        getInternalIdentifier0(cppSharedPtr)
    }

    open val externalIdentifier: String by lazy {
        getExternalIdentifier0(cppSharedPtr) ?: ""
    }

    open val title: String by lazy {
        getTitle0(cppSharedPtr) ?: ""
    }


    // Site, Levels, Bounding Box

    open val site: Site? by lazy {
        // A new Site wrapper is built around the returned handle, and a null handle gives a null
        // site.
        getSite0(cppSharedPtr)?.let { Site(it) }
    }

    open val levels: List<Level> by lazy {
        getLevels0(cppSharedPtr) ?: emptyList()
    }

    open val boundingBox: BoundingBox by lazy {
        getBoundingBox0(cppSharedPtr)
    }

    open val geometry: GeoPolygon? by lazy {
        getGeometry0(cppSharedPtr)?.let { com.brabevel.core.geometry.GeoPolygon(it) }
    }

    open val defaultLevel: Level? by lazy {
        // Prefers the level whose index is 0 and otherwise takes the first level. Indexes [1, 0,
        // 2] give the level with index 0, [1, 2] give index 1, and an empty list gives null.
        if (levels.isEmpty()) null else levels.firstOrNull { it.index == 0 } ?: levels.first()
    }

    val displayableTitle: String by lazy {
        // Falls back from title to externalIdentifier to the number. An empty title and an empty
        // external identifier with internal id 42 give "42".
        var d = title
        if (d.isEmpty()) {
            d = externalIdentifier
            if (d.isEmpty()) {
                d = internalIdentifier.toString()
            }
        }
        d
    }


    // Data equality

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Building

        // Reading these properties runs any native getters not yet cached on both objects. Site
        // equality rests on Site's own equals.
        if (internalIdentifier != other.internalIdentifier) return false
        if (externalIdentifier != other.externalIdentifier) return false
        if (title != other.title) return false
        if (site != other.site) return false

        return true
    }

    fun hasSameInternalIdentifier(other: Building?): Boolean {
        return other != null && internalIdentifier == other.internalIdentifier
    }

    override fun hashCode(): Int {
        // Site is left out, but equal buildings still hash alike because equals also requires
        // these three fields to match. Internal id 5 starts the result at 36.
        var result = 31 + internalIdentifier
        result = 31 * result + externalIdentifier.hashCode()
        result = 31 * result + title.hashCode()
        return result
    }

    override fun toString(): String {
        return "[" +
                " internalIdentifier = $internalIdentifier" +
                "," +
                "externalIdentifier = $externalIdentifier" +
                ", title = $title" +
                "," +
                "site = $site" +
                "]"
    }

    companion object {
        /**
         * Loads the native library when the class is initialized, before any external getter can
         * be called.
         */
        init {
            System.loadLibrary("multiplatform")
        }

        private external fun getInvalidBuilding0(): CppSharedPtr

        @JvmStatic
        fun invalidBuilding(): Building {
            return Building(getInvalidBuilding0())
        }
    }


    // External

    private external fun getBoundingBox0(cppSharedPtr: CppSharedPtr): BoundingBox
    private external fun getExternalIdentifier0(cppSharedPtr: CppSharedPtr): String?
    private external fun getGeometry0(cppSharedPtr: CppSharedPtr): CppSharedPtr?
    private external fun getInternalIdentifier0(cppSharedPtr: CppSharedPtr): Int
    private external fun getLevels0(cppSharedPtr: CppSharedPtr): List<Level>?
    private external fun getSite0(cppSharedPtr: CppSharedPtr): CppSharedPtr?
    private external fun getTitle0(cppSharedPtr: CppSharedPtr): String?
}
