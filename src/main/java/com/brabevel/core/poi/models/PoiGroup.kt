/*
 * Wraps a native group handle and loads its points, name, type and description on first access,
 * then caches them. Equality and hashing are both based on the handle.
 */
package com.brabevel.core.poi.models

class PoiGroup constructor(internal val cppPoiGroup: com.brabevel.core.util.CppSharedPtr) {

    val poiList: List<Poi> by lazy {
        getPoiList0(cppPoiGroup).map { Poi(it) }.toList()
    }

    val name: String by lazy {
        // A null title from native code becomes "", so name is never null.
        getTitle0(cppPoiGroup).orEmpty()
    }

    val type: String by lazy {
        getType0(cppPoiGroup).orEmpty()
    }

    val description: String by lazy {
        getDescription0(cppPoiGroup).orEmpty()
    }

    companion object {
        init {
            System.loadLibrary("multiplatform")
        }
    }

    private external fun getPoiList0(cppPoiGroup: com.brabevel.core.util.CppSharedPtr): List<com.brabevel.core.util.CppSharedPtr>
    private external fun getTitle0(cppPoiGroup: com.brabevel.core.util.CppSharedPtr): String?
    private external fun getType0(cppPoiGroup: com.brabevel.core.util.CppSharedPtr): String?
    private external fun getDescription0(cppPoiGroup: com.brabevel.core.util.CppSharedPtr): String?

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (null == other
            || javaClass != other.javaClass)
            return false

        val poiGroup = other as PoiGroup

        // Equality is delegated to the handle's own equals.
        return cppPoiGroup.equals(poiGroup.cppPoiGroup)

    }

    override fun hashCode(): Int {
        // Folds the 64-bit value from get() into 32 bits by xoring its high half into its low
        // half. For example, 0x100000002 gives 0x100000003, which toInt cuts to 3.
        return (cppPoiGroup.get() xor cppPoiGroup.get().ushr(32)).toInt()
    }

    override fun toString(): String {
        return "Poi (" +
                "name=" + name + "," +
                "description=" + description + "," +
                "type=" + type +
                ')'
    }
}
