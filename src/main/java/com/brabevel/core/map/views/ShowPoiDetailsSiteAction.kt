/*
 * Deferred dismiss that, when run, moves the map back to the stored site with the stored
 * animation.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Site

internal class ShowPoiDetailsSiteAction(private var fragment: PTRMapWidgetFragment,
                                      private var site: Site?,
                                      private var animationType: PTRMapAnimationType,
                                      private var callback: ((String?) -> Unit)?) : () -> Unit {

    override fun invoke() {
        // A null site throws here, and a missing callback becomes the no-op.
        fragment.showSite(site!!, animationType, callback ?: ShowPoiDetailsEmptyStringC)
    }
}
