/*
 * Second step of focusing on a coordinate: it takes the lookup result and decides what to show. If
 * both a site and a level came back, it shows the level and chains a FocusOnCoordinateCallback. If
 * only the site came back, it advertises a LevelFailureListener, reports the error on the
 * fragment's executor and still shows the site. If no site came back, it advertises a
 * SiteFailureListener, logs the error and reports it with a prefix. The original ids, coordinates,
 * animation type and onComplete are carried along for those listeners and the next callback.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.nativecore.wrappers.Plog

/**
 * Receives the result of looking up a site, building and level, and carries the coordinate request
 * on to the next step.
 */
internal class FocusOnCoordinateSiteCallback(
    private val latitude: Double,
    private val longitude: Double,
    private val siteId: Int,
    private val buildingId: Int,
    private val levelIndex: Int,
    private val animationType: PTRMapAnimationType,
    private val fragment: PTRMapWidgetFragment,
    private val onComplete: (error: String?) -> Unit
) : (Level?, Building?, Site?, String?) -> Unit {

    /**
     * The submitted tasks below call the caller's callback with the error text through this
     * wrapper.
     */
    private fun onComplete(error: String?) {
        onComplete.invoke(error)
    }

    override fun invoke(level: Level?, building: Building?, site: Site?, errorMessage: String?) {
        // The site is checked first. A site without a level counts as a level failure, and a
        // missing site counts as a site failure.
        if (site != null) {
            if (level != null) {
                // showLevel gets the resolved Level object. The caller's onComplete is handed on
                // to FocusOnCoordinateCallback, so this class does not call it when the level is
                // found.
                fragment.showLevel(
                    level,
                    animationType,
                    onComplete = FocusOnCoordinateCallback(
                        fragment,
                        latitude,
                        longitude,
                        onComplete,
                        siteId,
                        buildingId,
                        levelIndex,
                        animationType
                    )
                )
            } else {
                // If the level is missing and errorMessage is null, nothing happens. No listener
                // is advertised, onComplete is not called and no site is shown.
                errorMessage?.let { errorMessageNotNull ->
                    // failure callback
                    fragment.advertise(
                        LevelFailureListener(
                            fragment,
                            errorMessageNotNull,
                            siteId,
                            buildingId,
                            levelIndex,
                            latitude,
                            longitude,
                            animationType,
                            onComplete
                        )
                    )

                    // error callback
                    fragment.executorService.submit {
                        // This runs on the fragment's executor, so the caller learns of the error
                        // asynchronously. It may run before or after the showSite call below.
                        onComplete(errorMessageNotNull)
                    }

                    // The found site is still shown as a fallback, without an animation type or
                    // completion callback.
                    fragment.showSite(site)
                }
            }
        } else if (errorMessage != null) {
            // The raw message is logged, while the caller receives it prefixed. For example,
            // "timeout" reaches onComplete as "Could not show site due to: timeout". If site and
            // errorMessage are both null, nothing happens.
            Plog.e(errorMessage)

            fragment.advertise(
                SiteFailureListener(
                    fragment,
                    errorMessage,
                    siteId,
                    buildingId,
                    levelIndex,
                    latitude,
                    longitude,
                    animationType,
                    onComplete
                )
            )

            fragment.executorService.submit {
                onComplete("Could not show site due to: $errorMessage")
            }
        }
    }
}
