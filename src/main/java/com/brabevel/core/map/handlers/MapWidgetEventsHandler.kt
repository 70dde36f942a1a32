/*
 * Turns map widget lifecycle events into fragment UI changes. When loading starts, the widget
 * components are hidden and the loader is shown; when it ends, the reverse happens. A failure
 * opens an error dialog, and load state updates are passed on as messages. All work goes through a
 * weak reference to the fragment, and each callback does nothing once that reference has been
 * cleared.
 */
package com.brabevel.core.map.handlers

import com.brabevel.core.R
import com.brabevel.core.management.PtrDataLoadState
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.events_listeners.ExitButtonEventsListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.map.views.helper_views.PTRDialog
import com.brabevel.core.nativecore.wrappers.Plog
import java.lang.ref.WeakReference

open class MapWidgetEventsHandler constructor(mapWidgetFragment: PTRMapWidgetFragment) : MapWidgetEventsListener {
    private val fragmentRef = WeakReference(mapWidgetFragment)

    /**
     * Returns the reference itself, so callers must call get() and handle null.
     */
    fun getMapWidgetFragment(): WeakReference<PTRMapWidgetFragment> {
        return fragmentRef
    }

    override fun onDidStartLoading() {
        val mapWidgetFragmentSafe = fragmentRef.get()
        if (mapWidgetFragmentSafe == null) {
            Plog.w("MapWidget cannot be accessed from MapWidgetEvents handler. Will not proceed")
            return
        }

        mapWidgetFragmentSafe.hideWidgetComponents()
        mapWidgetFragmentSafe.setLoading(true)
    }

    override fun onFailure(error: PTRError) {
        val mapWidgetFragmentSafe = fragmentRef.get()
        if (mapWidgetFragmentSafe == null) {
            Plog.w("MapWidget cannot be accessed from MapWidgetEvents handler. Will not proceed")
            return
        }
        // The retry button exists only when the error carries a retryAction; the dismiss button is
        // always present and closes the dialog before acting.
        mapWidgetFragmentSafe.showErrorDialog(
            error,
            error.retryAction?.let {
                PTRDialog.PtrDialogButtonModel(
                    mapWidgetFragmentSafe.getString(R.string.try_again),
                    { dialog, _ ->
                        dialog.dismiss()
                        it.invoke()
                    })
            },
            PTRDialog.PtrDialogButtonModel(
                mapWidgetFragmentSafe.getString(R.string.dismiss),
                { dialog, _ ->
                    dialog.dismiss()
                    // Without a dismissAction, dismissing while the map is not fully rendered is
                    // treated as a press of the loader's exit button. It is passed through
                    // advertise to handlers that implement ExitButtonEventsListener.
                    error.dismissAction?.let {
                        it.invoke()
                    } ?: run {
                        if (mapWidgetFragmentSafe.mapFragment?.isMapFullyRendered() != true)
                            mapWidgetFragmentSafe.mapWidgetBinding?.let {
                                mapWidgetFragmentSafe.advertise { handler ->
                                    (handler as? ExitButtonEventsListener)?.onExitClicked(
                                        mapWidgetFragmentSafe,
                                        it.loaderExitButton
                                    )
                                }
                            }
                    }
                })
        )
    }

    /**
     * The error argument is not read, so the loader is hidden and components are shown again
     * whether or not loading failed.
     */
    override fun onDidEndLoading(error: String?) {
        val mapWidgetFragmentSafe = fragmentRef.get() ?: return

        mapWidgetFragmentSafe.setLoading(false)
        mapWidgetFragmentSafe.showWidgetComponents()
    }

    override fun onDidShowComponents(action: (() -> Unit)?) {
        // The caller's action runs first, then site detection is started if the map fragment
        // exists.
        action?.invoke()
        fragmentRef.get()?.mapFragment?.invokeSiteDetection()
    }

    override fun onMapWidgetWillDisplayPathfinding() {
    }

    override fun onMapWidgetWillDismissPathfinding() {
    }

    override fun onMapLoadStateUpdate(ptrDataLoadState: PtrDataLoadState) {
        fragmentRef.get()?.showDataLoadMessages(ptrDataLoadState)
    }

}
