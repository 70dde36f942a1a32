/*
 * Wraps a native path session held through a CppSharedPtr and exposes its source, destination,
 * current path, state, failure message and live direction as properties. Each of these properties
 * calls into the multiplatform library on every read rather than caching. Listeners are registered
 * natively, and the wrapper handle returned for each one is kept so the same handle can be passed
 * back on removal. Only those handles and destinationMarker are stored on the Kotlin side.
 */
package com.brabevel.core.pathfinding.session

import android.util.ArrayMap
import com.brabevel.core.map.models.PTRMapViewMarker
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.model.LiveDirection
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.positioning.model.LocationAware
import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.internal.orElse

class PathSession internal constructor(private val cppRef: CppSharedPtr) {

    companion object {

        init {
            // Runs when the class is initialized, so the native library is loaded before any
            // external method of an instance is called.
            System.loadLibrary("multiplatform")
        }
    }

    /**
     * Reads the native destination once during construction; it is null when that object is not a
     * PTRMapViewMarker, and later native changes are not reflected here.
     */
    var destinationMarker: PTRMapViewMarker? = destination as? PTRMapViewMarker

    val source: LocationAware
        get() = getSource0(cppRef)

    val destination: LocationAware
        get() = getDestination0(cppRef)

    /**
     * The native value goes through orElse, whose block logs a warning and yields null.
     */
    val currentPath: Path?
        get() = getCurrentPath0(cppRef).orElse {
            Plog.w("Current path does not exist")
            null
        }

    /**
     * The native Int is mapped by ordinal; a value outside 0 to 5 makes getStateFromOrdinal throw
     * IllegalArgumentException.
     */
    val state: PathSessionState
        get() = getState0(cppRef).let { PathSessionState.getStateFromOrdinal(it) }

    val failureMessage: String?
        get() = getFailureMessage0(cppRef).let {
            // An empty native message becomes null, so callers only need a null check.
            if (it.isNullOrEmpty()) null else it
        }

    val liveDirection: LiveDirection
        get() = getLiveDirection0(cppRef)

    private val listeners = ArrayMap<PathSessionListener, CppSharedPtr>()

    @Synchronized
    fun addListener(listener: PathSessionListener) {
        // A second add of the same listener is ignored, so each listener has one native wrapper.
        if (!listeners.containsKey(listener)) {
            listeners[listener] = addListener0(cppRef, listener)
        }
    }

    @Synchronized
    fun removeListener(listener: PathSessionListener) {
        // Removing a listener that was never added does nothing; the native removal uses only a
        // stored handle.
        listeners.remove(listener)?.let { wrappedListener ->
            removeListener0(cppRef, wrappedListener)
        }
    }

    fun abort() = abort0(cppRef)

    // JNI methods

    @Suppress("KotlinJniMissingFunction")
    private external fun getSource0(cppObject: CppSharedPtr): LocationAware

    @Suppress("KotlinJniMissingFunction")
    private external fun getDestination0(cppObject: CppSharedPtr): LocationAware

    @Suppress("KotlinJniMissingFunction")
    private external fun getState0(cppObject: CppSharedPtr): Int

    @Suppress("KotlinJniMissingFunction")
    private external fun getCurrentPath0(cppObject: CppSharedPtr): Path?

    @Suppress("KotlinJniMissingFunction")
    private external fun getFailureMessage0(cppObject: CppSharedPtr): String

    @Suppress("KotlinJniMissingFunction")
    private external fun abort0(cppObject: CppSharedPtr)

    @Suppress("KotlinJniMissingFunction")
    private external fun addListener0(cppObject: CppSharedPtr, pathSessionListener: PathSessionListener): CppSharedPtr

    @Suppress("KotlinJniMissingFunction")
    private external fun removeListener0(cppObject: CppSharedPtr, wrappedListener: CppSharedPtr)

    @Suppress("KotlinJNIMissingFunction")
    private external fun getLiveDirection0(cppSharedPtr: CppSharedPtr): LiveDirection
}
