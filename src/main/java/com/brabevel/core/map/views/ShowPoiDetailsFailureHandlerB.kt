/*
 * Handles POI details completion the same way as ShowPoiDetailsFailureHandler. The difference is
 * that retry and dismiss are read from shared holders when a failure happens. Actions stored into
 * the holders after this handler was built are therefore the ones that get used.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRError
import kotlin.jvm.internal.Ref

internal class ShowPoiDetailsFailureHandlerB(private var callback: ((String?) -> Unit)?,
                                           private var fragment: PTRMapWidgetFragment,
                                           private var retryAction: Ref.ObjectRef<() -> Unit>,
                                           private var dismissAction: Ref.ObjectRef<() -> Unit>) : (String?) -> Unit {

    override fun invoke(error: String?) {
        if (error != null) {
            // A null callback falls back to the no-op, so handleFailure always receives one.
            fragment.handleFailure(error, PTRError.NoPoi, retryAction.element, dismissAction.element, callback ?: ShowPoiDetailsEmptyStringD)
        } else {
            (callback)?.invoke(null)
            fragment.advertise(ShowPoiDetailsEndLoadingB)
        }
    }
}
