package com.brabevel.core.receiver

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.util.internal.advertise

/**
 * A Broadcast Receiver that listens device location state changes
 * Please note that one instance should not be used or registered to
 * multiple contexts
 */
class LocationProviderChangeReceiver : PointrBroadcastReceiver<LocationProviderChangeReceiver.Listener>() {

    /**
     * Simple Listener to notify caller classes about status changes with location
     */
    interface Listener : PointrBroadcastReceiver.Listener {

        /**
         * Event that notifies the listener that status of GPS or Network providers
         * have changed.
         * @param availableProviders the providers that are currently enabled
         */
        fun onAvailableProvidersChanged(availableProviders: List<String>) { }

        /**
         * Event that notifies the listener that location service is turned on or off
         * from the device settings.
         */
        fun onLocationServiceStateChanged() { }

    }

    companion object {

        /**
         * A single shared instance lets addListener and removeListener track one listener set, so
         * registration and unregistration stay paired.
         */
        private var receiverInstance: LocationProviderChangeReceiver? = null

        @Synchronized
        fun getInstance(): LocationProviderChangeReceiver {
            if (receiverInstance == null) {
                receiverInstance = LocationProviderChangeReceiver()
            }
            return receiverInstance!!
        }

    }

    override fun handleBroadcast(context: Context, intent: Intent) {
        when {
            LocationManager.PROVIDERS_CHANGED_ACTION == intent.action -> {

                // Looked up on every broadcast; if the service is missing, both checks below fail
                // and listeners get an empty list.
                val locationManager =
                        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?

                val availableProviders: MutableList<String> = ArrayList()

                if (locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true) {
                    availableProviders.add(LocationManager.GPS_PROVIDER)
                }

                if (locationManager?.isProviderEnabled(LocationManager.NETWORK_PROVIDER) == true) {
                    availableProviders.add(LocationManager.NETWORK_PROVIDER)
                }

                // Always fires, even with an empty list, so listeners learn when every provider
                // has been turned off.
                advertise(advertiser) { it.onAvailableProvidersChanged(availableProviders) }
            }
            LocationManager.MODE_CHANGED_ACTION == intent.action -> {
                advertise(advertiser) { it.onLocationServiceStateChanged() }
            }
        }
    }

    override fun registerReceiver(context: Context) {
        // Base implementation is empty; the call keeps any behaviour a parent may add.
        super.registerReceiver(context)
        // Registered twice with separate filters; one unregisterReceiver call below removes both
        // registrations.
        context.registerReceiver(this, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))
        context.registerReceiver(this, IntentFilter(LocationManager.MODE_CHANGED_ACTION))
    }

    override fun unregisterReceiver(context: Context) {
        super.unregisterReceiver(context)
        // Unregistering a receiver that is not registered throws, so a repeated removal is logged
        // instead of crashing.
        try {
            context.unregisterReceiver(this)
        } catch (e: IllegalArgumentException) {
            Plog.i("LocationProvider couldn't be unregistered since it was already unregistered: ${e.localizedMessage}")
        } catch (e: RuntimeException) {
            Plog.i("LocationProvider couldn't be unregistered since it was already unregistered: ${e.localizedMessage}")
        }
    }

}
