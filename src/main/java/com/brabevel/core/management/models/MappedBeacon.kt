/*
 * Extends Feature with beacon fields read from native code: major, minor, uuid, name and enabled
 * state. Each field is fetched lazily once and then cached. Identity for equality and hashing
 * rests only on major and minor.
 */
package com.brabevel.core.management.models

import com.brabevel.core.geojson.Feature
import com.brabevel.core.util.CppSharedPtr

open class MappedBeacon(
    cppSharedPtr: CppSharedPtr
) : Feature(cppSharedPtr) {

    /**
     * The getter runs only on first access, including when equals, hashCode or toString first read
     * it.
     */
    open val minor: Int by lazy {
        getMinor0(cppSharedPtr)
    }

    open val major: Int by lazy {
        getMajor0(cppSharedPtr)
    }

    open val uuid: String by lazy {
        getUuid0(cppSharedPtr)
    }

    open val isEnabled: Boolean by lazy {
        isEnabled0(cppSharedPtr)
    }

    open val name: String by lazy {
        getName0(cppSharedPtr)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MappedBeacon

        // Uuid, name and enabled state are ignored here, so two beacons with the same major and
        // minor but different uuids are equal.
        if (major != other.major) return false
        if (minor != other.minor) return false

        return true
    }

    override fun hashCode(): Int {
        // Hash uses only major and minor, matching equals.
        var result = major.hashCode()
        result = 31 * result + minor.hashCode()
        return result
    }

    override fun toString(): String {
        // The name field is not included in this text.
        return "[uuid: $uuid, major: $major, minor: $minor, enabled: $isEnabled]"
    }

    companion object {
        /**
         * Loads the native library when the class is initialized, before the external getters
         * below are used.
         */
        init {
            System.loadLibrary("multiplatform")
        }
    }

    // External

    private external fun getMajor0(cppSharedPtr: CppSharedPtr): Int
    private external fun getMinor0(cppSharedPtr: CppSharedPtr): Int
    private external fun getName0(cppSharedPtr: CppSharedPtr): String
    private external fun getUuid0(cppSharedPtr: CppSharedPtr): String
    private external fun isEnabled0(cppSharedPtr: CppSharedPtr): Boolean
}
