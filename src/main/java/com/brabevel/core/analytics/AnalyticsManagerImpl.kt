/*
 * Records analytics events by forwarding each AnalyticsManager call to a native library through
 * JNI, always passing the manager's own cppSharedPtr handle as the first argument. Every public
 * method wraps its work in a block given to one executor, so argument conversion and the native
 * call happen inside that block rather than at the call site. Before crossing, Kotlin models are
 * reduced to native handles, integer identifiers or integer codes. The class also listens for
 * search events and turns a POI detail display into a POI interaction event.
 */
package com.brabevel.core.analytics

import com.brabevel.ItemState
import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.analytics.model.PTRPoiInteractionEventAction
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRSearchAction
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.models.events_listeners.SearchEventsListener
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.positioning.model.LocationAware
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.PointrExecutor

class AnalyticsManagerImpl(private val cppSharedPtr: CppSharedPtr) : AnalyticsManager,
    SearchEventsListener {

    companion object {
        // The analytics events are recorded by the native library
        init {
            // Runs when the class is initialised, so the external functions below are bound before
            // any instance can call them.
            System.loadLibrary("multiplatform")
        }
    }

    /**
     * Each instance has one executor, and every event method below submits its work to it.
     */
    private val executor = PointrExecutor("AnalyticsManagerImpl")

    override fun addMapInteractionEvent(sid: Int?, bid: Int?, level: Int?) {
        // Example: addMapInteractionEvent(5, null, 2) sends 5, INVALID_INTEGER and 2 to the native
        // function.
        executor.runOnBackground {
            // Missing identifiers are reported as invalid to the native side
            addMapInteractionEvent0(
                cppSharedPtr,
                sid ?: PositioningTypes.INVALID_INTEGER,
                bid ?: PositioningTypes.INVALID_INTEGER,
                level ?: PositioningTypes.INVALID_INTEGER
            )
        }
    }

    override fun addGetDirectionsEvent(
        error: String?,
        startLocation: LocationAware?,
        destinationLocation: Poi?,
        path: Path?
    ) {
        executor.runOnBackground {
            // Only the native handles of the start location, destination POI and path are passed;
            // a null object becomes a null handle, which the native signature accepts.
            addGetDirectionsEvent0(
                cppSharedPtr,
                error,
                startLocation?.cppSharedPtr,
                destinationLocation?.cppSharedPtr,
                path?.cppSharedPtr
            )
        }
    }

    override fun addPathSessionFailedToInitialise(
        error: String?,
        startLocation: LocationAware?,
        destinationLocation: LocationAware?
    ) {
        executor.runOnBackground {
            addPathSessionFailedToInitialise0(
                cppSharedPtr,
                error,
                startLocation?.cppSharedPtr,
                destinationLocation?.cppSharedPtr
            )
        }
    }

    override fun addSDKUseEvent() {
        executor.runOnBackground {
            addSDKUseEvent0(
                cppSharedPtr
            )
        }
    }

    override fun addPoiInteractionEvent(
        poi: Poi,
        action: PTRPoiInteractionEventAction,
        origin: PTRPoiEventOrigin
    ) {
        executor.runOnBackground {
            // The action and origin cross as their integer type codes, not as objects.
            addPoiInteractionEvent0(
                cppSharedPtr,
                poi.cppSharedPtr,
                action.type,
                origin.type
            )
        }
    }

    override fun addDisplayMapEvent(site: Site) {
        executor.runOnBackground {
            // Site scope: building and level are sent as INVALID_INTEGER and no POI handle is
            // given, so only the site identifier carries meaning.
            addDisplayMapEvent0(
                cppSharedPtr,
                site.internalIdentifier,
                PositioningTypes.INVALID_INTEGER,
                PositioningTypes.INVALID_INTEGER,
                null
            )
        }
    }

    override fun addDisplayMapEvent(building: Building) {
        executor.runOnBackground {

            // The building must be linked to a site; if it is not, the !! throws a
            // NullPointerException when the block runs.
            val site = building.site!!

            addDisplayMapEvent0(
                cppSharedPtr,
                site.internalIdentifier,
                building.internalIdentifier,
                PositioningTypes.INVALID_INTEGER,
                null
            )
        }
    }

    override fun addDisplayMapEvent(level: Level) {
        executor.runOnBackground {

            // Both the level's building and that building's site must be set, or the !! throws
            // when the block runs; the level is then identified by its index.
            val site = level.building!!.site!!

            addDisplayMapEvent0(
                cppSharedPtr,
                site.internalIdentifier,
                level.building!!.internalIdentifier,
                level.index,
                null
            )
        }
    }

    override fun addDisplayMapEvent(poi: Poi) {
        executor.runOnBackground {

            // The POI's location must carry a site, a building and a level; all three plus the POI
            // handle are sent, the fullest scope of the four overloads.
            val sid = poi.location.site!!.internalIdentifier
            val bid = poi.location.building!!.internalIdentifier
            val level = poi.location.level!!.index

            addDisplayMapEvent0(
                cppSharedPtr,
                sid,
                bid,
                level,
                poi.cppSharedPtr
            )
        }
    }

    override fun addBannerDismissedEvent(appName: String) {
        executor.runOnBackground {
            addBannerDismissedEvent0(
                cppSharedPtr,
                appName
            )
        }
    }


    override fun addBannerTappedEvent(appName: String) {
        executor.runOnBackground {
            addBannerTappedEvent0(
                cppSharedPtr,
                appName)
        }
    }

    override fun addQuickAccessEvent(actionStatus: ItemState, category: String, resultCount: Int) {
        executor.runOnBackground {
            // The item state is sent as its integer code.
            addQuickAccessEvent0(
                cppSharedPtr,
                actionStatus.code,
                category,
                resultCount
            )
        }
    }

    override fun onSearchEventForPoiWithOrigin(
        action: PTRSearchAction,
        poiDetailsModel: PoiDetailsModel,
        origin: PTRPoiEventOrigin
    ) {
        executor.runOnBackground {
            // Only ShowPoiDetail is recorded, as a Selected POI interaction with the same origin;
            // every other search action is ignored.
            when (action) {
                PTRSearchAction.ShowPoiDetail -> {
                    // This call submits a second block to the same executor, so the native call
                    // happens in that nested submission rather than directly here.
                    addPoiInteractionEvent(
                        poiDetailsModel.poi,
                        PTRPoiInteractionEventAction.Selected,
                        origin
                    )
                }
                else -> {}
            }
        }
    }

    /**
     * Implemented in the loaded native library; the JNI symbol names derive from package, class
     * and function name, so renaming these functions or changing their parameter types breaks the
     * binding.
     */
    private external fun addMapInteractionEvent0(cppSharedPtr: CppSharedPtr, sid: Int, bid: Int, level: Int)

    private external fun addGetDirectionsEvent0(
        cppSharedPtr: CppSharedPtr,
        error: String?,
        startPoi: CppSharedPtr?,
        destinationPoi: CppSharedPtr?,
        path: CppSharedPtr?
    )

    private external fun addPathSessionFailedToInitialise0(
        cppSharedPtr: CppSharedPtr,
        error: String?,
        startLocation: CppSharedPtr?,
        destinationLocation: CppSharedPtr?
    )

    private external fun addSDKUseEvent0(
        cppSharedPtr: CppSharedPtr
    )

    private external fun addPoiInteractionEvent0(cppSharedPtr: CppSharedPtr, poi: CppSharedPtr, action: Int, origin: Int)

    /**
     * The event scope is given by which of sid, bid and level are valid; poi is non-null only for
     * the POI overload.
     */
    private external fun addDisplayMapEvent0(cppSharedPtr: CppSharedPtr, sid: Int, bid: Int, level: Int, poi: CppSharedPtr?)

    private external fun addBannerTappedEvent0(cppSharedPtr: CppSharedPtr, appName: String)

    private external fun addBannerDismissedEvent0(cppSharedPtr: CppSharedPtr, appName: String)

    private external fun addQuickAccessEvent0(cppSharedPtr: CppSharedPtr, actionStatus: Int, category: String, resultCount: Int)

}
