/*
 * Looks up a notification channel by id through the system NotificationManager and hands the
 * result to orElse. The orElse block builds a default-importance channel with no sound, lights or
 * vibration and registers it with the manager.
 */
package com.brabevel.core.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import com.brabevel.core.util.internal.orElse

object NotificationHelper {

    const val DEFAULT_POINTR_NOTIFICATION_CHANNEL = "com.brabevel.core.INFO_CHANNEL"

    fun createNotificationChannel(context: Context, channel: String) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notificationChannel = notificationManager.getNotificationChannel(channel)
        notificationChannel.orElse {
            val notificationChannelInner = NotificationChannel(channel, "Pointr Notification", NotificationManager.IMPORTANCE_DEFAULT)
            notificationChannelInner.description = "Pointr Service Notification"
            // Passing null for both the sound and its audio attributes leaves the channel silent.
            notificationChannelInner.setSound(null, null)
            notificationChannelInner.enableLights(false)
            notificationChannelInner.enableVibration(false)
            notificationManager.createNotificationChannel(notificationChannelInner)
        }
    }
}
