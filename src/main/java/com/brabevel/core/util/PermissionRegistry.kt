package com.brabevel.core.util

import android.content.Context
import android.content.pm.PackageManager
import androidx.annotation.VisibleForTesting
import androidx.collection.ArrayMap
import androidx.core.content.ContextCompat
import com.brabevel.core.nativecore.wrappers.Plog
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 *
 * Each check starts from [checkPermissionsOrStartChecking] and waits until all permissions specified are
 * granted and then sends callback to the registered listeners.
 * The periodic checks run in the background.
 *
 * If a checker for the group of permissions already exists, it does not start another one.
 */
open class PermissionRegistry(private val context: Context) {

    companion object {
        const val CHECK_PERIOD_IN_MILLIS = 300L
        // 300 milliseconds
    }

    /**
     * Permissions not requested in the manifest can never be granted, so they are dropped before a
     * checker is keyed or started.
     */
    private val declaredPermissions = context.packageManager.getPackageInfo(
        context.packageName, PackageManager.GET_PERMISSIONS
    ).requestedPermissions!!.toList()

    protected val listeners: MutableMap<String, MutableSet<WeakReference<Listener>>> = HashMap()
    /**
     * One executor per permission-group key; stop() shuts all of them down.
     */
    private val scheduledCheckers: MutableMap<String, ScheduledExecutorService> = ArrayMap()

    private fun checkHasPermissions(context: Context, permissions: List<String>): Boolean {
        // Returns true for an empty list, so checking no permissions succeeds straight away.
        return permissions.none {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     *
     * In case of receiving only the partial list of all [permissions] requested,
     * you can use [checkPermissionsSeparately] flag to get each permission separately as it is granted.
     * Have in mind that in this case, [Listener] of PermissionRegistry wont receive the full list of all [permissions]
     * requested. It will only receive the permission which was just granted.
     *
     * *** Internal ***
     * Calls all the permission checks every [checkPeriodInMillis]. When all are granted, notifies the listeners and
     * stops the checker.
     *
     * Runs checks and calls listeners asynchronously.
     */
    fun checkPermissionsOrStartChecking(
        permissions: List<String>,
        listener: Listener,
        checkPeriodInMillis: Long = CHECK_PERIOD_IN_MILLIS,
        checkPermissionsSeparately: Boolean = false
    ): Boolean {
        // Returns true only when everything is already granted; otherwise false, and the listener
        // gets notified later on a checker thread.
        if (checkHasPermissions(context, permissions)) {
            // Permission is already granted
            return true
        } else {
            val permissionsList = ArrayList<String>()
            permissions.forEach {
                if (declaredPermissions.contains(it)) {
                    permissionsList.add(it)
                }
            }
            // Sorting makes the key independent of order, so ["B","A"] and ["A","B"] share the key
            // "B, A" and the same checker.
            val key = createKey(permissionsList) // permissionsList sorted descending
            var permissionSet: MutableSet<WeakReference<Listener>>?
            synchronized(listeners) {
                permissionSet = listeners[key]
            }

            if (permissionSet != null) {
                // There is already a checker for the following permissions
                val weakListener = WeakReference(listener)
                // Joining an existing group does not start a second checker; the listener is
                // notified by the checker already running.
                synchronized(listeners) {
                    permissionSet!!.add(weakListener)
                }
                return false
            } else {
                // If there is no running checker for these permissions, save listener and start checking
                val weakListener = WeakReference(listener)
                // This write happens outside the listeners lock, so two concurrent first calls for
                // one key may each start a checker.
                listeners[key] = mutableSetOf(weakListener)

                // create Worker for check everything every checkPeriodInMillis milliseconds
                startCheckerForPermissions(
                    permissionsList,
                    checkPeriodInMillis,
                    checkPermissionsSeparately
                )

                return false
            }
        }
    }

    /**
     * Entries are joined with ", ", so the key is only as unique as permission names that contain
     * no such separator.
     */
    private fun createKey(permissions: List<String>): String {
        return permissions.sortedDescending().joinToString()
    }

    private fun createScheduledChecker(permissions: List<String>): ScheduledExecutorService {
        // Each checker owns its own thread, released when the checker shuts itself down or stop()
        // is called.
        val scheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

        synchronized(scheduledCheckers) {
            scheduledCheckers[createKey(permissions)] = scheduledExecutorService
        }

        return scheduledExecutorService
    }

    /**
     * Locks are always taken in the order scheduledCheckers then listeners, matching
     * notifyListenersForPermissions.
     */
    private fun notifyListenersForPermission(singlePermission: String, allPermissions: List<String>) {
        synchronized(scheduledCheckers) {
            synchronized(listeners) {
                listeners[createKey(allPermissions)]?.forEach { weakListener: WeakReference<Listener> ->
                    val listener = weakListener.get()
                    // Listeners already collected are skipped rather than removed, so their
                    // cleared references stay in the set.
                    if (listener != null) {
                        // In separate mode each listener receives a single-item list, never the
                        // full requested group.
                        listener.onPermissionGranted(listOf(singlePermission))
                    }
                }
            }
        }
    }

    private fun notifyListenersForPermissions(permissions: List<String>) {
        synchronized(scheduledCheckers) {
            synchronized(listeners) {
                listeners[createKey(permissions)]?.forEach { weakListener: WeakReference<Listener> ->
                    val listener = weakListener.get()
                    if (listener != null) {
                        listener.onPermissionGranted(permissions)
                    }
                }
            }
        }
    }

    private fun startCheckerForPermissions(
        permissions: List<String>,
        checkPeriodInMillis: Long,
        checkPermissionsSeparately: Boolean
    ) {
        if (checkPermissionsSeparately) {
            val checker = createScheduledChecker(permissions)
            // A private copy that is drained as permissions are granted, so each permission is
            // reported once.
            val permissionsChecklist = permissions.toMutableList()

            checker.scheduleAtFixedRate(
                {
                    val permissionsHasBeenRemoved  = arrayListOf<String>()
                    permissionsChecklist.forEach { permissionToCheck ->
                        if (checkHasPermissions(context, listOf(permissionToCheck))) {
                            notifyListenersForPermission(permissionToCheck, permissions)
                            permissionsHasBeenRemoved.add(permissionToCheck)
                        }
                    }

                    if (permissionsHasBeenRemoved.isNotEmpty()) {
                        // Removal waits until after the loop because changing the list while
                        // iterating it would throw.
                        permissionsChecklist.removeAll(permissionsHasBeenRemoved)
                    }

                    if (permissionsChecklist.isEmpty()) {
                        // Once every permission has been reported the executor stops and the task
                        // runs no more.
                        checker.shutdown()
                    }
                },
                0,
                checkPeriodInMillis,
                TimeUnit.MILLISECONDS
            )
        } else {
            val checker = createScheduledChecker(permissions)

            checker.scheduleAtFixedRate(
                {
                    if (checkHasPermissions(context, permissions)) {
                        notifyListenersForPermissions(permissions)
                        // Shutting down here keeps the group from being reported more than once.
                        checker.shutdown()
                    }
                },
                0,
                checkPeriodInMillis,
                TimeUnit.MILLISECONDS
            )
        }
    }

    // Removes listener from a specific permission group
    fun removeListener(permissions: List<String>, listener: Listener) {
        // The key is built from the list as given, without filtering undeclared permissions, so it
        // may not match the key used when registering.
        val key = createKey(permissions)
        synchronized(listeners) {
            val permissionSet = listeners[key]
            if (permissionSet == null) {
                Plog.v("There are no listeners for given permissions[$key]")
                return
            }

            // Indexed copy of permissionSet
            val weakListenerSet = ArrayList<WeakReference<Listener>>(permissionSet)

            var foundWeakListener: WeakReference<Listener>? = null
            // Stops at the first match, so only one registration of a listener added twice is removed.
            for (i in 0 until permissionSet.size) {
                if (foundWeakListener != null) break
                if (weakListenerSet[i].get() == listener) {
                    foundWeakListener = weakListenerSet[i]
                }
            }

            if (foundWeakListener != null) {
                Plog.v("Removing listener")
                // Removing the last listener leaves an empty set under the key, so later calls join it
                // instead of starting a new checker.
                permissionSet.remove(foundWeakListener)
            }
        }
    }

    fun stop() {
        // Shutdown all the checkers
        synchronized(scheduledCheckers) {
            for ((_, checker) in scheduledCheckers) {
                // Stopped checkers stay in the map, so the ongoing count does not drop after
                // stop().
                checker.shutdownNow()
            }
        }
    }

    @VisibleForTesting
    internal fun getOngoingCheckerCount() = scheduledCheckers.size

    interface Listener {
        fun onPermissionGranted(grantedPermissions: List<String>)
    }
}
