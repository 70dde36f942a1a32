/*
 * Wraps a native category handle and reads its icon URL, title and type codes through native
 * calls. Each property is fetched on first access and then cached. toString calls native code
 * every time.
 */
package com.brabevel.core.poi.models

class PoiCategory internal constructor(internal val cppSharedPtr: com.brabevel.core.util.CppSharedPtr) {

    val iconUrl: String by lazy {
        getIconUrl0(cppSharedPtr)
    }

    val title: String by lazy {
        getTitle0(cppSharedPtr)
    }

    val typeCodes: List<String> by lazy {
        getTypeCodes0(cppSharedPtr)
    }

    companion object {
        /**
         * Loads the native library when the class is first initialized, before any external method
         * below is called.
         */
        init {
            System.loadLibrary("multiplatform")
        }
    }

    override fun toString(): String {
        return toString0(cppSharedPtr)
    }

    private external fun getIconUrl0(cppSharedPtr: com.brabevel.core.util.CppSharedPtr): String

    private external fun getTitle0(cppSharedPtr: com.brabevel.core.util.CppSharedPtr): String

    private external fun getTypeCodes0(cppSharedPtr: com.brabevel.core.util.CppSharedPtr): List<String>

    private external fun toString0(cppSharedPtr: com.brabevel.core.util.CppSharedPtr): String

}
