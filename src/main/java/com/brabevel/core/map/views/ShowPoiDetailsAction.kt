/*
 * Looks up a POI by its site and POI external IDs on the fragment's data manager, then shows the
 * POI's details. Any failure goes to handleFailure with a retry action and a dismiss action.
 * Before the lookup succeeds, retry repeats the ID-based request and dismiss shows the site by ID.
 * After the lookup succeeds, both actions are rebound on the UI thread to the resolved poi and
 * site objects. On success, the callback receives null and listeners get onDidEndLoading(null).
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal class ShowPoiDetailsAction(
    private val ptrMapWidgetFragment: PTRMapWidgetFragment,
    private val siteExternalID: String,
    private val poiExternalID: String,
    private val animationType: PTRMapAnimationType,
    private val callback: ((String?) -> Unit)?
): () -> Unit {
    override fun invoke() {
        // These are vars so the success branch can rebind them, and handleFailure receives
        // whatever value they hold when it is called.
        var retryAction: (() -> Unit)? = fun() {
            ptrMapWidgetFragment.showPoiDetails(siteExternalID, poiExternalID, animationType, callback)
        }
        var dismissAction: (() -> Unit)? = fun() {
            ptrMapWidgetFragment.showSite(
                siteExternalId = siteExternalID,
                animationType = animationType,
                callback = callback ?: {}
            )
        }
        // When site_error is null, the code below assumes both site and poi are non-null and
        // force-unwraps them.
        ptrMapWidgetFragment.ptrMapWidgetDataManager.getPoiByExternalId(siteExternalID, poiExternalID) { site, poi, site_error ->
            if (site_error != null) {
                ptrMapWidgetFragment.handleFailure(
                    error = site_error,
                    dataTypeError = PTRError.NoPoi,
                    retryAction = retryAction,
                    dismissAction = dismissAction,
                    callback = callback ?: {}
                )
            } else {
                ptrMapWidgetFragment.executor.runOnUiThread {
                    // From here on, retry and dismiss act on the resolved POI and site
                    retryAction = fun() {
                        ptrMapWidgetFragment.showPoiDetails(poi!!, animationType, callback = callback)
                    }
                    dismissAction = fun() {
                        ptrMapWidgetFragment.showSite(site!!, animationType, callback ?: {})
                    }
                    // A non-null poi_error takes the same handleFailure path as a lookup error,
                    // but with the object-bound retry and dismiss actions set just above.
                    ptrMapWidgetFragment.showPoiDetailsInternal(poi!!, animationType) { poi_error ->
                        if (poi_error != null) {
                            ptrMapWidgetFragment.handleFailure(
                                error = poi_error,
                                dataTypeError = PTRError.NoPoi,
                                retryAction = retryAction,
                                dismissAction = dismissAction,
                                callback = callback ?: {}
                            )
                        } else {
                            // The callback gets null to signal success, before listeners are told
                            // that loading has ended.
                            callback?.invoke(null)
                            ptrMapWidgetFragment.advertise {
                                (it as? MapWidgetEventsListener)?.onDidEndLoading(null)
                            }
                        }
                    }
                }
            }
        }
    }
}
