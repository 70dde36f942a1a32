package com.brabevel.core.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.brabevel.PointrServiceParamsParser
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.interfaces.PointrListener
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.service.PointrServiceParams
import com.brabevel.core.util.PTRAdvertiserImpl
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

/**
 *  The super class of pointr's broadcast receivers
 *  Has the common behaviors for all broadcaster receivers
 */
abstract class PointrBroadcastReceiver<T : PointrBroadcastReceiver.Listener> : BroadcastReceiver() {

    interface Listener

    @JvmField
    protected val advertiser = PTRAdvertiserImpl<T>()
    /**
     * Upper bound, 3000 ms, on how long a broadcast blocks waiting for Pointr to reach RUNNING.
     */
    private val pointrRunningTimeoutThresholdInMs = 3000L

    /**
     * Registers/Adds listener
     * If this is the first listener, this method registers the broadcast receiver, too
     * @param context
     * @param listener
     */
    fun addListener(context: Context,  listener: T) {
        // Checked before adding so the receiver is registered exactly once, when the first
        // listener arrives.
        if (advertiser.isListenersEmpty()) {
            registerReceiver(context)
        }
        advertiser.addListener(listener)
    }

    /**
     * Simple implementation to register the child receiver
     * O.S.
     */
    protected open fun registerReceiver(context: Context) { }

    /**
     * Simple implementation to unregister the child receiver
     * O.S.
     */
    protected open fun unregisterReceiver(context: Context) { }

    /**
     * Removes a listener
     * If this is the last listener of the receiver, this method will also unregister the receiver
     */
    fun removeListener(context: Context,  listener: T) {
        advertiser.removeListener(listener)
        // Checked after removal so the receiver is unregistered only once the last listener is
        // gone.
        if (advertiser.isListenersEmpty()) {
            unregisterReceiver(context)
        }
    }

    /**
     * Checks if Pointr is ready to listen events
     * @return state is not OFF simply
     */
    protected fun isReady(): Boolean {
        val pointrInstance = Pointr.getPointr()
        return pointrInstance != null && pointrInstance.state != Pointr.State.OFF
    }

    /**
     * Context is declared nullable to tolerate callers passing null, even though the platform
     * supplies one.
     */
    override fun onReceive(context: Context?, intent: Intent) {
        if (context == null) {
            Plog.e("Context is null, broadcast receiver will not work")
            return
        }

        // The app received some event via a broadcast
        // Try to restore pointr's last state & start pointr if needed

        recoverLastPointrStateIfNeeded(context)

        if (isReady()) {
            handleBroadcast(context, intent)
        } else {
            Plog.i("Pointr is not ready, not acting on received broadcast event")
        }
    }

    protected abstract fun handleBroadcast(context: Context, intent: Intent)

    private fun recoverLastPointrStateIfNeeded(context: Context) {

        val pointr = Pointr.getPointr() ?: run {
            Plog.w("Pointr is not initialized yet. Please initialize pointr on Application#onCreate")
            return
        }

        // Any state other than OFF means Pointr is already active, so recovery must not start it a
        // second time.
        if (pointr.state != Pointr.State.OFF) {
            Plog.v("Pointr state is already other than OFF. Won't proceed to recover since it's already active")
            return
        }

        val kvs = pointr.keyValueStore

        val startedAsService = kvs.getBoolean("POINTR_STARTED_AS_SERVICE")

        if (startedAsService) {
            // Pointr is started as Service, recover certain parts of the state

            val prefs = context.getSharedPreferences("PointrSDK", Context.MODE_PRIVATE)
            val serviceParamStr = prefs.getString("POINTR_SERVICE_PARAMS", null)

            // A null or empty stored string means there are no params to restart the service with.
            if (!serviceParamStr.isNullOrEmpty()) {
                Plog.v("Pointr is started as service previously. Restarting pointr service")
                val params = PointrServiceParamsParser.parse(serviceParamStr)
                params ?: run {
                    Plog.e("Can't start foreground service. ${PointrServiceParams::class.java} is null!")
                    return
                }

                // The stored wake preference is reused so the restarted service matches how it was
                // last started.
                val keepCpuOn = kvs.getBoolean("POINTR_KEEP_CPU_ON")
                Plog.v("Starting pointr foreground service")
                pointr.startAsForegroundService(params, keepCpuOn)
                waitUntilPointrIsRunning(pointr)

            } else {
                Plog.w("Even though pointr is started as a service previously, service params are null. Can't restart pointr service")
            }
        } else {
            Plog.v("Pointr was not started as a service previously. Won't restart service")

            val state = kvs.getLong("POINTR_STATE")

            // Long.MIN_VALUE is what this store returns when no state was ever saved.
            if (state == Long.MIN_VALUE) {
                Plog.v("Pointr is not started previously")
                return
            }

            // The stored long is narrowed to Int before lookup; an unknown value yields null and
            // recovery stops.
            val lastState = Pointr.State.valueOf(state.toInt())
            lastState ?: run {
                Plog.w("Previous state is unknown. Won't start pointr. State ordinal = $state")
                return
            }

            if (lastState != Pointr.State.OFF) {
                Plog.i("Last pointr state is not OFF. Starting pointr. Last state = $lastState")
                // This restarts Pointr in place, without the foreground service, since it was not
                // started as one.
                waitUntilPointrIsRunning(pointr)
            } else {
                Plog.i("Last pointr state is OFF. Pointr won't restart")
            }
        }

    }

    private fun waitUntilPointrIsRunning(pointr: Pointr) {
        // Add a blocking listener to ensure pointr is running
        // Broadcast Action checks pointr state after this method returns
        val semaphore = Semaphore(0)
        val pointrListener = object : PointrListener {
            override fun onStateUpdated(state: Pointr.State?) {
                if (state == Pointr.State.RUNNING) {
                    pointr.removeListener(this)
                    semaphore.release()
                }
            }
        }
        // Added before start so a RUNNING update fired during start is not missed.
        pointr.addListener(pointrListener)

        pointr.start()

        // Start may reach RUNNING synchronously; then there is no need to wait and the listener is
        // removed directly.
        if (pointr.state == Pointr.State.RUNNING) {
            pointr.removeListener(pointrListener)
        } else if (semaphore.tryAcquire(pointrRunningTimeoutThresholdInMs, TimeUnit.MILLISECONDS).not()) {
            // On timeout the listener is removed so it cannot release later or leak; the caller
            // still rechecks readiness.
            pointr.removeListener(pointrListener)
        }
    }

}
