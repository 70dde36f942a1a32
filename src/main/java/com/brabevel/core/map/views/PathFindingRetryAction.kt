/*
 * Retry action built after a successful lookup; invoking it reruns the fragment's showPathFinding
 * with the captured site, POI, animation type and callback.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Site
import com.brabevel.core.poi.models.Poi

internal class PathFindingRetryAction(
    private val fragment: PTRMapWidgetFragment,
    private val site: Site?,
    private val poi: Poi?,
    private val type: PTRMapAnimationType,
    private val callback: ((String?) -> Unit)?
) : () -> Unit {
    override fun invoke() {
        fragment.showPathFinding(site!!, poi!!, type, callback)
    }
}
