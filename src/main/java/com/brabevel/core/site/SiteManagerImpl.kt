/*
 * Answers site, building and mapped-beacon queries by calling native functions with the registry's
 * nativeRef and wrapping each returned CppSharedPtr in a Building, Site or MappedBeacon model.
 * Every public lookup calls notifySDKUse first and then the matching external function. A null
 * native result becomes null, or an empty set for getSites, and the single-item lookups log a
 * warning in their orElse fallback. The companion loads the native library when the class is
 * initialized, so it is in place before any external call runs.
 */
package com.brabevel.core.site

import com.brabevel.AbstractListenerRegistry
import com.brabevel.core.analytics.notifySDKUse
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.MappedBeacon
import com.brabevel.core.management.models.Site
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.internal.orElse
import java.util.Collections

internal class SiteManagerImpl(cppSharedPtr: CppSharedPtr) : AbstractListenerRegistry<SiteManager.Listener>(cppSharedPtr),
    SiteManager {

    override fun getBuilding(buildingInternalIdentifier: Int): Building? {
        notifySDKUse()

        return getBuildingFromInternalIdentifier0(nativeRef, buildingInternalIdentifier)
            ?.let(::Building)
            .orElse {
                Plog.w("No building associated with internal identifier: $buildingInternalIdentifier was found. Returning null")
                null
            }
    }

    /**
     * Unlike the single lookups, a null native array is passed through as null without logging,
     * while an empty array gives an empty set; toSet drops beacons that MappedBeacon equality
     * treats as equal.
     */
    override fun getMappedBeacons(siteId : Int, buildingId: Int, levelId: Int): Set <MappedBeacon>? {
        notifySDKUse()
        return getMappedBeacons0(nativeRef, siteId, buildingId, levelId)?.map(::MappedBeacon)
            ?.toSet()
    }

    /**
     * Reads the outdoor facility identifier from the global position configuration; a missing
     * instance, configuration or position configuration yields null, and the return inside the let
     * leaves this method directly.
     */
    override fun getOutdoorBuilding(): Building? {
        notifySDKUse()
        val globalConfiguration = Pointr.getPointr()?.configurationManager?.globalConfiguration
        globalConfiguration?.positionManagerConfiguration?.apply {
            outdoorFacilityInternalIdentifier.let {
                // INVALID_INTEGER marks an unset identifier, so it is never looked up; any other
                // value goes through getBuilding(Int), which logs when nothing matches.
                if (PositioningTypes.INVALID_INTEGER != it) {
                    return getBuilding(it)
                }
            }
        }
        return null
    }

    override fun getSite(siteInternalIdentifier: Int): Site? {
        notifySDKUse()

        return getSiteFromInternalIdentifier0(nativeRef, siteInternalIdentifier)
            ?.let(::Site)
            .orElse {
                Plog.w("No site associated with internal identifier: $siteInternalIdentifier was found. Returning null.")
                null
            }
    }

    /**
     * Never returns null: when the native side gives no site array, the fallback logs and supplies
     * an immutable empty set, so callers can iterate without a null check.
     */
    override fun getSites(): Set<Site> {
        notifySDKUse()

        return getSites0(nativeRef)
            ?.map(::Site)
            ?.toSet()
            .orElse {
                Plog.w("No sites available. Returning empty set")
                Collections.emptySet<Site>()
            }!!
    }

    override fun getBuilding(buildingExternalIdentifier: String): Building? {
        notifySDKUse()

        return getBuildingFromExternalIdentifier0(nativeRef, buildingExternalIdentifier)
            ?.let(::Building)
            .orElse {
                Plog.w("No building associated with external identifier: $buildingExternalIdentifier was found. Returning null.")
                null
            }
    }

    override fun getSite(siteExternalIdentifier: String): Site? {
        notifySDKUse()

        return getSiteFromExternalIdentifier0(nativeRef, siteExternalIdentifier)
            ?.let(::Site)
            .orElse {
                Plog.w("No site associated with external identifier: $siteExternalIdentifier was found. Returning null")
                null
            }
    }

    companion object {

        init {
            System.loadLibrary("multiplatform")
        }
    }

    /**
     * Each native lookup takes the registry's handle first; a null return is what the overrides
     * above treat as no match, and any other handle is wrapped in a model.
     */
    external fun getBuildingFromExternalIdentifier0(cppSharedPtr: CppSharedPtr, buildingExternalIdentifier: String): CppSharedPtr?

    external fun getBuildingFromInternalIdentifier0(cppSharedPtr: CppSharedPtr, buildingInternalIdentifier: Int): CppSharedPtr?

    external fun getMappedBeacons0(cppSharedPtr : CppSharedPtr, siteId : Int, facilityId : Int, level : Int): Array<CppSharedPtr>?

    external fun getSiteFromExternalIdentifier0(cppSharedPtr: CppSharedPtr, siteInternalIdentifier: String): CppSharedPtr?

    external fun getSiteFromInternalIdentifier0(cppSharedPtr: CppSharedPtr, siteInternalIdentifier: Int): CppSharedPtr?

    external fun getSites0(cppSharedPtr: CppSharedPtr): Array<CppSharedPtr>?

    override external fun a(nativeRef: CppSharedPtr, listener: SiteManager.Listener): CppSharedPtr?

    override external fun removeListener0(nativeRef: CppSharedPtr, listenerWrapper: CppSharedPtr)
}
