/*
 * Runs a foreground service that keeps a notification up while the needed location and Bluetooth
 * permissions are granted, and asks to be restarted when it goes away. Each onStartCommand walks a
 * chain of permission checks. It then takes its notification params from the intent extra or, on a
 * sticky restart with a null intent, from the JSON stored in the PointrSDK preferences. Only then
 * does it call startForeground and schedule a wakeup alarm. The params field, the cached alarm
 * intent and the stoppedIntentionally flag are shared with restartIfNeeded, which runs on destroy
 * or task removal and either clears the stored params and alarm or sends a restart broadcast.
 */
package com.brabevel.core.service

import android.Manifest
import android.app.AlarmManager
import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.os.SystemClock
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.receiver.PointrServiceRestartReceiver
import com.brabevel.core.receiver.StartupBroadcastReceiver
import com.brabevel.core.util.NotificationHelper

/**
 * A [Service] that triggers and maintains a foreground service when it's kept in `start` state.
 * The class requires the following permissions for enabling a proper foreground service:
 *
 * ```
 * <uses-permission android:name="android.permission.FOREGROUND_SERVICE" />
 * <uses-permission android:name="android.permission.ACCESS_COARSE_LOCATION" />
 * ```
 *
 * And for startForegroundServices
 *
 * ```
 * <uses-permission android:name="android.permission.ACCESS_FINE_LOCATION" />
 * <uses-permission android:name="android.permission.ACCESS_BACKGROUND_LOCATION" />
 * ```
 *
 * And from API 34:
 * ```
 * <uses-permission android:name="android.permission.FOREGROUND_SERVICE_LOCATION" />
 * <uses-permission android:name="android.permission.FOREGROUND_SERVICE_CONNECTED_DEVICE" />
 * ```
 *
 * And from API 31:
 * ```
 * <uses-permission android:name="android.permission.BLUETOOTH_SCAN" />
 * <uses-permission android:name="android.permission.BLUETOOTH_CONNECT"/>
 * ```
 * */
class PointrService : Service() {

    /**
     * Set on each successful start from the intent extra or the persisted JSON; buildNotification
     * reads it for the notification content and restartIfNeeded passes it on in the restart
     * broadcast, so it stays null until a start gets past the permission checks.
     */
    private var params: PointrServiceParams? = null
    /**
     * Cached per service instance so the same broadcast PendingIntent can be both re-armed in
     * onStartCommand and cancelled in restartIfNeeded.
     */
    private var alarmIntent: PendingIntent? = null
    /**
     * Only the stop action sets this; when it is false, any destroy or task removal is treated as
     * unexpected and triggers a restart broadcast.
     */
    private var stoppedIntentionally: Boolean = false

    /**
     * Binding is not supported; the service is driven only through start commands.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Runs the permission gate first, then resolves params, goes foreground and re-arms the alarm,
     * in that order; every early exit calls stopSelf and returns START_NOT_STICKY so the system
     * does not bring the service back.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)

        // On API 34 and above, both foreground-service type permissions must be granted; the first
        // one missing is logged and the later checks are skipped.
        val canStart = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> {
                when {
                    ActivityCompat.checkSelfPermission(
                        applicationContext, Manifest.permission.FOREGROUND_SERVICE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED -> {
                        Plog.w("PointrService requires `${Manifest.permission.FOREGROUND_SERVICE_LOCATION}` permission in AndroidManifest.xml")
                        false
                    }

                    ActivityCompat.checkSelfPermission(
                        applicationContext,
                        Manifest.permission.FOREGROUND_SERVICE_CONNECTED_DEVICE
                    ) != PackageManager.PERMISSION_GRANTED -> {
                        Plog.w("PointrService requires `${Manifest.permission.FOREGROUND_SERVICE_CONNECTED_DEVICE}` permission in AndroidManifest.xml")
                        false
                    }

                    else -> true
                }
            }

            else -> true
        }

        // Each later check is gated on the one before, so only the first failing permission is
        // logged and every later result is simply false.
        val backgroundLocationGranted = when {
            !canStart -> false
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                if (ActivityCompat.checkSelfPermission(
                        applicationContext, Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    Plog.w("PointrService requires `${Manifest.permission.ACCESS_BACKGROUND_LOCATION}` permission")
                    false
                } else true
            }

            else -> true
        }

        // Either fine or coarse location is enough here; only when both are missing is a warning
        // logged.
        val locationGranted: Boolean = when {
            !backgroundLocationGranted -> false
            ActivityCompat.checkSelfPermission(
                applicationContext, Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(
                applicationContext, Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED -> true

            else -> {
                Plog.w("PointrService requires `${Manifest.permission.ACCESS_FINE_LOCATION}` or `${Manifest.permission.ACCESS_COARSE_LOCATION}` permission")
                false
            }
        }

        // On API 31 and above, both Bluetooth permissions must also be granted. For example, on
        // API 33 with location granted but BLUETOOTH_SCAN missing, canStart is true (pre-34), the
        // connect check passes, and the scan check logs and yields false.
        val finalToStart: Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            when {
                !locationGranted -> false

                ActivityCompat.checkSelfPermission(
                    applicationContext, Manifest.permission.BLUETOOTH_CONNECT
                ) != PackageManager.PERMISSION_GRANTED -> {
                    Plog.w("PointrService requires `${Manifest.permission.BLUETOOTH_CONNECT}` permission")
                    false
                }

                ActivityCompat.checkSelfPermission(
                    applicationContext, Manifest.permission.BLUETOOTH_SCAN
                ) != PackageManager.PERMISSION_GRANTED -> {
                    Plog.w("PointrService requires `${Manifest.permission.BLUETOOTH_SCAN}` permission")
                    false
                }

                else -> true
            }
        } else {
            locationGranted
        }

        // The permission chain runs before the intent action is read, so a stop request that
        // arrives while a permission is missing ends here with stoppedIntentionally still false.
        if (!finalToStart) {
            try {
                // startForeground is called before stopSelf because the platform expects it after
                // a foreground start; a SecurityException from a missing permission is only
                // logged, so the service still stops.
                startForeground(notificationId, buildNotification())
            } catch (securityEx: SecurityException) {
                Plog.e("Exception while starting Pointr Foreground Service: ${securityEx.message}")
            }
            stopSelf()
            return START_NOT_STICKY
        }

        when {
            // Marks the stop as intentional so the restartIfNeeded call from onDestroy clears the
            // stored params and the alarm instead of asking for a restart.
            intent?.action == ACTION_POINTR_SERVICE_STOP -> {
                stoppedIntentionally = true
                stopSelf()
                return START_NOT_STICKY
            }

            // A START_STICKY restart delivers a null intent, so the params last saved by the else
            // branch below are the only source.
            intent == null -> {
                Plog.d("Intent is null. Will try to read from storage")

                val sp = applicationContext.getSharedPreferences(
                    "PointrSDK", MODE_PRIVATE
                )
                val persistedParams = sp.getString("POINTR_SERVICE_PARAMS", null)

                // Nothing was ever stored, or the stored params were removed by an intentional
                // stop, so there is nothing to rebuild the notification from.
                if (persistedParams.isNullOrEmpty()) {
                    Plog.w("Service restarted with null intent and params is not available. Either storage is corrupted or a system error occurred!")
                    stopSelf()
                    return START_NOT_STICKY
                }

                Plog.d("Intent was null but, notification params recovered")

                // The field is assigned directly, so a null result also leaves params null for
                // restartIfNeeded.
                params = PointrServiceParams.deserialize(persistedParams)
                if (params == null) {
                    Plog.e("${PointrServiceParams::class.java} is null. Can't start foreground service")
                    stopSelf()
                    return START_NOT_STICKY
                }
            }

            else -> {
                // The extra must be present on every explicit start; without it the service stops
                // instead of showing a default notification.
                val extra = intent.getParcelableExtra<PointrServiceParams>("POINTR_SERVICE_PARAMS")
                params = extra


                if (extra == null) {
                    Plog.w("PointrServiceParams can't be null. Can't properly start foreground service")
                    stopSelf()
                    return START_NOT_STICKY
                }

                Plog.d("Notification params available. params = ${extra.serialize()}")

                // Stores the params as JSON so a later sticky restart with a null intent can
                // rebuild the same notification; apply writes asynchronously.
                applicationContext.getSharedPreferences(
                    "PointrSDK", MODE_PRIVATE
                ).edit().putString("POINTR_SERVICE_PARAMS", extra.serialize())
                    .apply()
            }
        }

        // On API 29 and above, the location and connected-device types are declared together with
        // the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(
                notificationId,
                buildNotification(),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION + ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE
            )
        } else {
            startForeground(
                notificationId, buildNotification()
            )
        }

        // setAndAllowWhileIdle needs API 23, so older devices get no wakeup alarm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val alarmManager =
                applicationContext.getSystemService(ALARM_SERVICE) as AlarmManager?

            if (alarmManager == null) {
                Plog.w("AlarmManager is null. Can't set wakeup alarm")
            } else {

                // 9 * 60 * 1000 = 540000 ms, so the alarm fires nine minutes after this start,
                // measured on the elapsed-time clock, which also counts deep sleep.
                val triggerAt = SystemClock.elapsedRealtime() + 9 * 60 * 1000L

                // Request code 0 and FLAG_UPDATE_CURRENT make every call resolve to the same
                // PendingIntent, so the one wakeup alarm can be matched for cancelling.
                alarmIntent = alarmIntent ?: PendingIntent.getBroadcast(
                    applicationContext,
                    0,
                    StartupBroadcastReceiver.getWakeupIntent(applicationContext),
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )

                // Setting an alarm with an equal PendingIntent replaces the pending one, so each
                // start command pushes the wakeup nine minutes further out instead of stacking
                // alarms.
                alarmManager.setAndAllowWhileIdle(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, alarmIntent!!
                )
            }
        }

        // Asks the system to recreate the service after it is killed, which leads to the
        // null-intent branch above.
        return START_STICKY
    }

    /**
     * Builds the same notification on both API paths: with params, it has a title, text, small
     * icon and a tap action that opens params.targetActivity; without params, it is a bare builder
     * with none of these set.
     */
    private fun buildNotification(): Notification {
        val result = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                // On API 26 and above, a notification needs a channel, so the channel is ensured
                // before the builder is created.
                val channelId = "com.brabevel.core.service.NOTIFICATION_CHANNEL"

                NotificationHelper.createNotificationChannel(
                    applicationContext, channelId
                )
                val builder = Notification.Builder(applicationContext, channelId)

                val params = this.params
                val result = when {
                    params == null -> {
                        Plog.d("Notification related params are null, returning default notification")
                        builder
                    }

                    else -> {
                        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent,
                        // and each rebuild points it at the current target activity.
                        val pendingIntentTargetActivity = PendingIntent.getActivity(
                            applicationContext,
                            0,
                            Intent(applicationContext, params.targetActivity),
                            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                        )

                        // setOnlyAlertOnce keeps the repeated startForeground calls, which share
                        // one notification id, from alerting again on each start.
                        builder.setContentTitle(params.title)
                            .setContentText(params.description)
                            .setSmallIcon(params.smallIconRes)
                            .setOnlyAlertOnce(true)
                            .setContentIntent(pendingIntentTargetActivity)

                    }
                }

                result.build()
            }

            else -> {
                val channelId = "com.brabevel.core.service.NOTIFICATION_CHANNEL"

                // Below API 26, NotificationCompat ignores the channel id, so no channel is
                // created on this path.
                val builder = NotificationCompat.Builder(applicationContext, channelId)

                val params = this.params
                val result = when {
                    params == null -> {
                        Plog.d("Notification related params are null, returning default notification")
                        builder
                    }

                    else -> {
                        val pendingIntentTargetActivity = PendingIntent.getActivity(
                            applicationContext,
                            0,
                            Intent(applicationContext, params.targetActivity),
                            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                        )

                        builder.setContentTitle(params.title)
                            .setContentText(params.description)
                            .setSmallIcon(params.smallIconRes)
                            .setOnlyAlertOnce(true)
                            .setContentIntent(pendingIntentTargetActivity)
                    }
                }

                result.build()
            }
        }

        return result
    }


    /**
     * Removing the app's task from recents follows the same restart rules as destruction.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        Plog.d("onTaskRemoved")
        restartIfNeeded()
    }

    override fun onDestroy() {
        super.onDestroy()
        Plog.d("onDestroy")
        restartIfNeeded()
    }

    /**
     * Runs from both onTaskRemoved and onDestroy. An intentional stop erases what a restart would
     * need; any other ending forwards the current params to the restart receiver.
     */
    private fun restartIfNeeded() {
        when {
            stoppedIntentionally -> {
                Plog.v("Service is intentionally stopped. Won't trigger restart")
                // Removing the stored params makes a later null-intent restart hit the
                // empty-params branch and stop at once.
                applicationContext.getSharedPreferences(
                    "PointrSDK", MODE_PRIVATE
                ).edit().remove("POINTR_SERVICE_PARAMS").apply()

                // remove the alarm as well
                if (alarmIntent != null) {
                    val alarmManager =
                        applicationContext.getSystemService(ALARM_SERVICE) as AlarmManager?

                    if (alarmManager == null) {
                        Plog.w("AlarmManager is null. Can't set wakeup alarm")
                    } else {
                        alarmManager.cancel(alarmIntent!!)
                    }
                } else {
                    Plog.v("Alarm is not set previously. Can't cancel")
                }
            }

            else -> {
                Plog.v("${PointrService::class.java} should restart")

                // Without params, for example after the permission gate failed on the first start,
                // there is nothing to restart with, so this only logs.
                when (val params = this.params) {
                    null -> {
                        Plog.d("Params are null. Can't restart ${PointrService::class.java} ")
                    }

                    else -> {
                        Plog.v("Will restart with params =  ${params.serialize()}")
                        // The restart itself is left to PointrServiceRestartReceiver, which
                        // receives the params in the broadcast built for it.
                        applicationContext.sendBroadcast(
                            PointrServiceRestartReceiver.getBroadcast(
                                params
                            )
                        )
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Derived from the class name alone, so every start and rebuild posts to the same
         * notification id and replaces the previous notification.
         */
        private val notificationId = PointrService::class.java.toString().hashCode()
        /**
         * Action that onStartCommand treats as an intentional stop.
         */
        internal const val ACTION_POINTR_SERVICE_STOP = "ACTION_POINTR_SERVICE_STOP"
    }
}
