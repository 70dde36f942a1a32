/*
 * Requests fused location updates from Google Play services, delivered as broadcasts to
 * GpsBroadcastReceiver, and advertises each received location to registered listeners. Starting
 * registers this object with the receiver before asking the fused client for updates through a
 * PendingIntent. Stopping unregisters it and builds an identical PendingIntent so the same request
 * is removed. Nothing starts without while-in-use location permission.
 */
package com.brabevel

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Build
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.brabevel.core.management.PermissionManager
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.positioning.internal.gps.GpsAccuracyMode
import com.brabevel.core.positioning.internal.gps.PTRGpsLocationProviderClient
import com.brabevel.core.receiver.GpsBroadcastReceiver
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.internal.advertise

class GpsLocationSource(
  private val context: Context,
  private val permissionManager: PermissionManager,
) : PTRAdvertiserImpl<PTRGpsLocationProviderClient.Listener>(),
  GpsBroadcastReceiver.Listener {
  private val fusedLocationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)

  fun startLocationUpdates(params: LocationRequestParams) {
    // The method returns before registering with the receiver, so no listener is added when
    // permission is missing.
    if (!permissionManager.hasLocationPermissionWhileInUse) {
      Plog.e("Location permission is not granted. Won't start to listen to gps updates!")
      return
    }

    // Any value that is not an accuracy mode below, including UNKNOWN or negatives, falls to
    // passive.
    val priority =
      when (params.gpsPriority) {
        GpsAccuracyMode.BEST_FOR_NAVIGATION, GpsAccuracyMode.BEST -> Priority.PRIORITY_HIGH_ACCURACY
        GpsAccuracyMode.TEN_METERS, GpsAccuracyMode.HUNDRED_METERS -> Priority.PRIORITY_BALANCED_POWER_ACCURACY
        GpsAccuracyMode.KM, GpsAccuracyMode.THREE_KM, GpsAccuracyMode.SIGNIFICANT_ONLY -> Priority.PRIORITY_LOW_POWER
        else -> Priority.PRIORITY_PASSIVE
      }
    // Seconds become milliseconds before the request is built, e.g. 2 seconds gives 2000 ms.
    val intervalMillis = (params.updateIntervalInSeconds * 1000).toLong()
    val locationRequest = LocationRequest.Builder(priority, intervalMillis).build()

    // Registering before the request means broadcasts that arrive right after it already reach
    // this instance.
    GpsBroadcastReceiver.addGpsListener(this)

    try {
      val intent = Intent(context, GpsBroadcastReceiver::class.java)
      intent.action = "com.brabevel.core.receiver.GpsBroadcastReceiver.action.PROCESS_UPDATES"

      // Android 12 and later require an explicit mutability flag, and a mutable intent lets the
      // location service attach results to it.
      val pendingIntentFlags =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
          PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        } else {
          PendingIntent.FLAG_UPDATE_CURRENT
        }
      // Request code 0, this receiver class and this action identify the PendingIntent, so
      // stopLocationUpdates must rebuild it the same way to match.
      val pendingIntent = PendingIntent.getBroadcast(context, 0, intent, pendingIntentFlags)
      fusedLocationClient.requestLocationUpdates(locationRequest, pendingIntent)
    } catch (e: SecurityException) {
      Plog.e("Location permission is not granted. SDK will not get GPS location updates: $e")
    }
  }

  /**
   * A batch is advertised one location at a time, in list order.
   */
  override fun onGpsLocationsReceived(listOfGpsLocations: List<Location>) =
    listOfGpsLocations.forEach {
      advertise(GpsLocationDispatch(it))
    }

  fun stopLocationUpdates() {
    GpsBroadcastReceiver.removeGpsListener(this)

    val intent = Intent(context, GpsBroadcastReceiver::class.java)
    intent.action = "com.brabevel.core.receiver.GpsBroadcastReceiver.action.PROCESS_UPDATES"

    val pendingIntentFlags =
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
      } else {
        PendingIntent.FLAG_UPDATE_CURRENT
      }
    val pendingIntent = PendingIntent.getBroadcast(context, 0, intent, pendingIntentFlags)
    fusedLocationClient.removeLocationUpdates(pendingIntent)
  }
}
