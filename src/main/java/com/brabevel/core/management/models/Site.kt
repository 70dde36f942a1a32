package com.brabevel.core.management.models

import com.brabevel.core.positioning.model.BoundingBox
import com.brabevel.core.util.CppSharedPtr

/**
 * This class represents a real place where a customer can find themselves at. [Building] objects
 * correspond to distinct structures within a [Site].
 */
open class Site(@JvmField val cppSharedPtr: CppSharedPtr) {
    /**
     * Internal numerical identifier of the site, this variable should not be used for any custom-identifiable
     * names. [externalIdentifier] should be used instead.
     * @see [externalIdentifier]
     */
    open val internalIdentifier: Int by lazy { getInternalIdentifier0(cppSharedPtr) }

    /**
     * External alphanumerical identifier of the site, this variable should be used for any custom-identifiable
     * names.
     */
    open val externalIdentifier: String by lazy { getExternalIdentifier0(cppSharedPtr) ?: "" }

    /**
     * Legible name string for the site
     */
    open val title: String by lazy { getTitle0(cppSharedPtr) ?: "" }

    /**
     * [Building] list pertinent to this site
     */
    open val buildings: List<Building> by lazy { getBuildings0(cppSharedPtr) ?: listOf() }

    /**
     * [BoundingBox] object representing a rectangle containing all spatial reference objects present in the site
     */
    open val boundingBox: BoundingBox by lazy { getBoundingBox0(cppSharedPtr) }

    /**
     * Equality compares identifiers and title only, so two sites from different native pointers
     * with the same values are equal; buildings and bounding box are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Site

        if (internalIdentifier != other.internalIdentifier) return false
        if (externalIdentifier != other.externalIdentifier) return false
        if (title != other.title) return false

        return true
    }

    /**
     * Null-tolerant: returns false for a null argument, since the nullable identifier never equals
     * this site's Int.
     */
    fun hasSameInternalIdentifier(other: Site?): Boolean {
        return other?.internalIdentifier == internalIdentifier
    }

    /**
     * Uses the same three fields as equals so equal sites hash alike; reading them triggers the
     * lazy native lookups.
     */
    override fun hashCode(): Int {
        var result = 1
        result = 31 * result + externalIdentifier.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + internalIdentifier
        return result
    }

    override fun toString(): String {
        return "[ internalIdentifier = $internalIdentifier,externalIdentifier = $externalIdentifier, title = $title]"
    }

    companion object {
        /**
         * The native library must be loaded before any external function here runs; the companion
         * initializer does it when the class is first used.
         */
        init {
            System.loadLibrary("multiplatform")
        }

        @JvmStatic
        fun invalidSite(): Site {
            return Site(getInvalidSite0())
        }

        private external fun getInvalidSite0(): CppSharedPtr
    }

    private external fun getInternalIdentifier0(cppSharedPtr: CppSharedPtr): Int
    private external fun getExternalIdentifier0(cppSharedPtr: CppSharedPtr): String?
    private external fun getTitle0(cppSharedPtr: CppSharedPtr): String?
    private external fun getBuildings0(cppSharedPtr: CppSharedPtr): List<Building>?
    private external fun getBoundingBox0(cppSharedPtr: CppSharedPtr): BoundingBox

}
