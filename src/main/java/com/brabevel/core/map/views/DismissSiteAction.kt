/*
 * Deferred action that, when run, asks the fragment to show the site with the stored id and
 * animation.
 */
package com.brabevel.core.map.views

internal class DismissSiteAction(private var fragment: PTRMapWidgetFragment,
                               private var id: Int,
                               private var animationType: PTRMapAnimationType,
                               private var callback: ((String?) -> Unit)?) : () -> Unit {

    override fun invoke() {
        // showSite needs a non-null callback, so a null one is replaced by the no-op.
        fragment.showSite(id, animationType, callback ?: DismissActionEmptyString)
    }
}
