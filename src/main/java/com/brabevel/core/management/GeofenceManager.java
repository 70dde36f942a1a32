package com.brabevel.core.management;

import androidx.annotation.NonNull;

import com.brabevel.core.geofence.Geofence;
import com.brabevel.core.geofence.GeofenceEvent;
import com.brabevel.core.management.interfaces.Advertiser;
import com.brabevel.core.management.models.Site;

import java.util.List;

/**
 * Listener callbacks deliver enter and exit events; the getters return new lists on every call.
 */
@SuppressWarnings("unused")
public interface GeofenceManager extends Advertiser<GeofenceManager.Listener> {

    /**
     * The listener interface for receiving GeofenceManager events.
     */
    public interface Listener extends PTRListener {
        /**
         * Invoked when GeofenceManager reports about User entering or exiting the Geofence.
         * @param geofenceEvent the event that has been reported.
         */
        void onGeofenceManagerGeofenceEvent(@NonNull GeofenceEvent geofenceEvent);
    }

    /**
     * @param site the requested Site.
     * @return fresh List of Geofences for given Site.
     */
    @NonNull
    List<Geofence> getLevelGeofences(@NonNull Site site);

    /**
     * @return fresh List of global ( visible from all sites and floors ) Geofences.
     */
    @NonNull
    List<Geofence> getGlobalGeofences();

    /**
     * @return fresh List of Geofences that user has entered or located inside of.
     */
    @NonNull
    List<Geofence> getInsideGeofences();
}
