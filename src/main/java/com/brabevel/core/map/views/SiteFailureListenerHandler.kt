package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRError
import kotlin.jvm.internal.Ref

/**
 * Advertises a lookup failure; a dismiss action is offered only when a site was resolved.
 */
internal class SiteFailureListenerHandler(
    private val site: Site?,
    private val fragment: PTRMapWidgetFragment,
    private val e: PTRError,
    private val function: () -> Unit,
    private val ref: Ref.ObjectRef<(() -> Unit)?>,
    private val s: String,
    private val type: PTRMapAnimationType,
    private val function1: (String?) -> Unit
) : (PTRListener) -> Unit {
    override fun invoke(ptrListener: PTRListener) {
        // Without a site, ref.element keeps any earlier value, which may be null.
        if (site != null) {
            ref.element = ShowSiteAction(
                fragment,
                site,
                type,
                function1
            )
        }

        PTRMapWidgetFragment.advertiseFailureToListener(
            fragment = fragment,
            error = e,
            retryAction = function,
            dismissAction = ref.element,
            listener = ptrListener,
            debug_message = s,
        );
    }
}
