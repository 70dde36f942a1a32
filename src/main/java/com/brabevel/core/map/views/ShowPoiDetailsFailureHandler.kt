/*
 * Completion handler for a POI details request. A non-null error goes to the fragment's failure
 * handling along with fixed retry and dismiss actions. A null error means success: the callback
 * gets null and then end of loading is broadcast.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRError

internal class ShowPoiDetailsFailureHandler(private var callback: ((String?) -> Unit)?,
                                          private var fragment: PTRMapWidgetFragment,
                                          private var retryAction: () -> Unit,
                                          private var dismissAction: () -> Unit) : (String?) -> Unit {

    override fun invoke(error: String?) {
        if (error != null) {
            fragment.handleFailure(error, PTRError.NoPoi, retryAction, dismissAction, callback ?: ShowPoiDetailsEmptyStringA)
        } else {
            (callback)?.invoke(null)
            // End of loading is broadcast only after the callback has run.
            fragment.advertise(ShowPoiDetailsEndLoadingA)
        }
    }
}
