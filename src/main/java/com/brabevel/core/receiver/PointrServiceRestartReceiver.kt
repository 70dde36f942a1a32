/*
 * Restarts the Pointr foreground service from a broadcast. getBroadcast packs the service params
 * into an intent with a private action, and onReceive unpacks them and starts the service using
 * the stored keep-CPU-on flag.
 */
package com.brabevel.core.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.brabevel.core.management.Pointr
import com.brabevel.core.service.PointrServiceParams

/**
 * Receiver that restarts the Pointr service with the params carried by the broadcast.
 */
class PointrServiceRestartReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent?.action == RESTART_ACTION) {
            val pointr = Pointr.getPointr()
            // If Pointr has not been created, the broadcast is dropped.
            pointr?.let {
                // API 33 and up use the typed lookup; older versions fall back to the deprecated
                // untyped form.
                val params = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableExtra(BUNDLE_PARAMS, PointrServiceParams::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    intent.getParcelableExtra<PointrServiceParams>(BUNDLE_PARAMS)
                }
                // Without params, nothing is started.
                params ?: return

                it.startAsForegroundService(params, pointr.keyValueStore.getBoolean("POINTR_KEEP_CPU_ON"))
            }
        }
    }

    companion object {
        private const val RESTART_ACTION = "com.brabevel.core.receiver.RESTART_ACTION"
        private const val BUNDLE_PARAMS = "BUNDLE_PARAMS"
        fun getBroadcast(params: PointrServiceParams): Intent {
            // The intent sets only the action and the extra, with no target component.
            return Intent(RESTART_ACTION).apply {
                putExtra(BUNDLE_PARAMS, params)
            }
        }
    }
}
