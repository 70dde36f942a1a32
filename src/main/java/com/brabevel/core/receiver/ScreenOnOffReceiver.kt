/*
 * Reports screen off and screen on broadcasts to listeners as one boolean, through a single lazily
 * created instance. The base class registers the receiver when the first listener is added and
 * unregisters it after the last one is removed, using the overrides below.
 */
package com.brabevel.core.receiver

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.brabevel.core.util.internal.advertise

class ScreenOnOffReceiver : PointrBroadcastReceiver<ScreenOnOffReceiver.Listener>() {

    interface Listener : PointrBroadcastReceiver.Listener {
        fun onScreenStateChanged(isScreenOff: Boolean)
    }

    companion object {
        private var instance: ScreenOnOffReceiver? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): ScreenOnOffReceiver {
            if (instance == null)  {
                instance = ScreenOnOffReceiver()
            }
            return instance!!
        }
    }

    override fun handleBroadcast(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_SCREEN_OFF) {
            // True means the screen is off.
            advertise(advertiser) { it.onScreenStateChanged(true) }
        } else if (intent.action == Intent.ACTION_SCREEN_ON) {
            advertise(advertiser) { it.onScreenStateChanged(false) }
        }
    }

    override fun registerReceiver(context: Context) {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction(Intent.ACTION_SCREEN_ON)
        // Android delivers screen on and off broadcasts only to receivers registered at runtime,
        // as done here.
        context.registerReceiver(this, filter)
    }

    override fun unregisterReceiver(context: Context) {
        // This must follow a matching register on the same context, or Android throws
        // IllegalArgumentException.
        context.unregisterReceiver(this)
    }

}
