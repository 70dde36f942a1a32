/*
 * Advertises a failed site display to one listener. When a site is known, it first stores a
 * ShowSiteAction for it in the shared dismissActionRef. It then reports the error with the retry
 * action and whatever dismiss action the ref now holds.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRError
import kotlin.jvm.internal.Ref

internal class SiteFailureListenerHandler(
    private val site: Site?,
    private val fragment: PTRMapWidgetFragment,
    private val error: PTRError,
    private val retryAction: () -> Unit,
    private val dismissActionRef: Ref.ObjectRef<(() -> Unit)?>,
    private val debugMessage: String,
    private val type: PTRMapAnimationType,
    private val onComplete: (String?) -> Unit
) : (PTRListener) -> Unit {
    override fun invoke(ptrListener: PTRListener) {
        // Without a site, dismissActionRef.element keeps any earlier value, which may be null.
        if (site != null) {
            // This overwrites any earlier dismiss action in the shared ref on every invocation
            // that has a site.
            dismissActionRef.element = ShowSiteAction(
                fragment,
                site,
                type,
                onComplete
            )
        }

        PTRMapWidgetFragment.advertiseFailureToListener(
            fragment = fragment,
            error = error,
            retryAction = retryAction,
            dismissAction = dismissActionRef.element,
            listener = ptrListener,
            debug_message = debugMessage,
        );
    }
}
