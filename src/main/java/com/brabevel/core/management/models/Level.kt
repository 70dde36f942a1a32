/*
 * Wraps a native level handle and exposes its index, titles and owning building as lazily read
 * properties. Each native getter runs once, on first access. Equality and hashing combine index,
 * title and building.
 */
package com.brabevel.core.management.models

import com.brabevel.core.util.CppSharedPtr

open class Level(
    @JvmField val cppSharedPtr: CppSharedPtr
) {

    // Indexes

    open val index: Int by lazy {
        getIndex0(cppSharedPtr)
    }


    // Titles

    open val title: String by lazy {
        // This getter is declared non-null, so unlike Building there is no fallback to an empty
        // string.
        getTitle0(cppSharedPtr)
    }

    open val shortTitle: String by lazy {
        getShortTitle0(cppSharedPtr)
    }


    // Buildings

    open val building: Building? by lazy {
        // Gives a fresh Building wrapper, or null when the native handle is null.
        getBuilding0(cppSharedPtr)?.let { com.brabevel.core.management.models.Building(it) }
    }


    // Data equality

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Level

        if (index != other.index) return false
        if (title != other.title) return false
        // Comparing buildings runs Building.equals, which also compares sites.
        if (building != other.building) return false

        return true
    }

    override fun hashCode(): Int {
        // With title hash h and index 2, the result so far is (31 + h) * 31 + 2. A null building
        // adds 0.
        var result = 31 + title.hashCode()
        result = 31 * result + index
        result = 31 * result + (building?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "[ id = $index,title = $title,building = $building]"
    }

    companion object {
        init {
            System.loadLibrary("multiplatform")
        }

        private external fun getInvalidLevel0(): CppSharedPtr

        @JvmStatic
        fun invalidLevel(): Level {
            // Wraps the handle that native code supplies for an invalid level.
            return Level(getInvalidLevel0())
        }
    }


    // External

    private external fun getBuilding0(cppSharedPtr: CppSharedPtr): CppSharedPtr?
    private external fun getIndex0(cppSharedPtr: CppSharedPtr): Int
    private external fun getShortTitle0(cppSharedPtr: CppSharedPtr): String
    private external fun getTitle0(cppSharedPtr: CppSharedPtr): String
}
