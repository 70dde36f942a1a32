/*
 * Runs path requests toward a point of interest on a single background thread and tracks only the
 * latest one. Each new request cancels the previous task before submitting its own, which then
 * either computes a path or starts a path session. Results and errors come back through the
 * callback as an (error, result) pair. release cancels pending work and shuts the executor down.
 */
package com.brabevel

import com.brabevel.core.analytics.notifyGetDirectionsEvent
import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.Pointr
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.analyticsDescription
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.poi.models.Poi

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

class PoiDirectionsRequester {
    private val executor: ExecutorService =
        Executors.newSingleThreadExecutor()
    /**
     * Holds only the latest submitted task; earlier ones are cancelled when they are replaced.
     */
    private var pendingTask: Future<*>? = null

    fun cancelPendingTask() {
        pendingTask?.cancel(true)
    }

    fun release() {
        cancelPendingTask()
        // shutdown lets a running task finish but makes later submit calls throw
        // RejectedExecutionException.
        executor.shutdown()
    }

    fun isCancellationPending(): Boolean {
        return pendingTask?.isCancelled == true && pendingTask?.isDone == false
    }

    fun requestDirections(
        mapWidget: PTRMapWidgetFragment,
        destination: Poi,
        callback: ((Any?, Any?) -> Unit)?
    ) {
        // cancel(true) interrupts a running calculation, and a task still queued behind the
        // running one never starts.
        pendingTask?.cancel(true)
        pendingTask = executor.submit {
            calculateDirections(
                destination, mapWidget, this, callback
            )
        }
    }

    fun requestPathSession(
        mapWidget: PTRMapWidgetFragment,
        destination: Poi,
        callback: ((Any?, Any?) -> Unit)?
    ) {
        pendingTask?.cancel(true)
        pendingTask = executor.submit {
            startPathSession(
                destination, mapWidget, this, callback
            )
        }
    }

    companion object {
        private fun calculateDirections(
            destination: Poi,
            mapWidget: PTRMapWidgetFragment,
            requester: PoiDirectionsRequester,
            callback: ((Any?, Any?) -> Unit)?
        ) {
            // A destination without a site ends the task silently, and the callback is not
            // invoked.
            val site = destination.location.site
                ?: return

            // The active site is switched before calculating and stays switched even when no path
            // is found.
            mapWidget.ptrMapWidgetDataManager.activeSite = site

            val pathManager = Pointr.getPointr()?.pathManager
            val path = pathManager?.calculatePath(listOf(destination))
            // A null path covers a missing Pointr instance, a missing path manager and a failed
            // calculation alike; the reported reason comes from PTRError.
            if (path == null) {
                val error = PTRError.getPathFailureReason()
                notifyGetDirectionsEvent(
                    error.analyticsDescription,
                    mapWidget.mapFragment?.locationWorker?.currentLocation,
                    destination,
                    null
                )
                // A failure goes first to the map widget's event listeners and then to the
                // callback as (error, null); a success gives (null, path).
                mapWidget.advertise { listener: PTRListener ->
                    if (listener is MapWidgetEventsListener) {
                        listener.onFailure(error)
                    }
                }
                callback?.invoke(error, null)
                return
            }
            notifyGetDirectionsEvent(
                null,
                mapWidget.mapFragment?.locationWorker?.currentLocation,
                destination,
                path
            )
            callback?.invoke(null, path)
        }

        private fun startPathSession(
            destination: Poi,
            mapWidget: PTRMapWidgetFragment,
            requester: PoiDirectionsRequester,
            callback: ((Any?, Any?) -> Unit)?
        ) {
            val site = destination.location.site
                ?: return

            mapWidget.ptrMapWidgetDataManager.activeSite = site

            val pathManager = Pointr.getPointr()?.pathManager
            val pathSession = pathManager?.startPathSession(listOf(destination))
            // Unlike calculateDirections, a failed session start sends no analytics event.
            if (pathSession == null) {
                val error = PTRError.getPathFailureReason()
                mapWidget.advertise { listener: PTRListener ->
                    if (listener is MapWidgetEventsListener) {
                        listener.onFailure(error)
                    }
                }
                callback?.invoke(error, null)
                return
            }
            callback?.invoke(null, pathSession)
        }
    }
}
