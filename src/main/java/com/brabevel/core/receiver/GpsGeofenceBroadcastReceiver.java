/*
 * Receives Play Services geofencing intents and passes enter and exit transitions to listeners
 * registered statically. An intent that cannot be parsed, or that carries an error, is logged and
 * dropped. So is any event that arrives while the Pointr instance is missing or OFF. For a valid
 * event, the ids of the triggering geofences are collected and handed to each listener on its own
 * new thread.
 */
package com.brabevel.core.receiver;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.brabevel.core.management.Pointr;
import com.brabevel.core.nativecore.wrappers.Plog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class GpsGeofenceBroadcastReceiver extends PointrBroadcastReceiver {

    /**
     * Static, so every receiver instance sees the same listeners. Copy-on-write lets notifyEvent
     * iterate safely while listeners are added or removed.
     */
    private static final Set<GpsGeofenceBroadcastReceiver.Listener> geofenceListeners = new CopyOnWriteArraySet<>();

    public GpsGeofenceBroadcastReceiver() {}

    public static void addStaticListener(Listener listener) {
        geofenceListeners.add(listener);
    }

    public static void removeStaticListener(Listener listener) {
        geofenceListeners.remove(listener);
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        GeofencingEvent geofencingEvent = null;
        // If parsing throws, geofencingEvent stays null and the check below logs error code -1.
        try {
            geofencingEvent = GeofencingEvent.fromIntent(intent);
        } catch (Exception e) {
            Plog.e("Cannot get geofencing event. Due to: " + e.getMessage());
        }
        if (geofencingEvent == null || geofencingEvent.hasError()) {
            Plog.e("Geofencing event has error. The error code is: " + (geofencingEvent != null ? geofencingEvent.getErrorCode() : -1));
        } else {
            Plog.v("Got the google geofence event");
            // Valid events are discarded rather than queued while Pointr is absent or OFF.
            if (Pointr.getPointr() == null || Pointr.getPointr().getState() == Pointr.State.OFF) {
                Plog.w("Pointr is not running, cannot do GPS geofencing");
            } else {
                handleReceivedEventAndPassToListeners(geofencingEvent);
            }
        }
    }

    private void handleReceivedEventAndPassToListeners(GeofencingEvent geofencingEvent) {
        final int geofenceTransitionEvent = geofencingEvent.getGeofenceTransition();
        // Only enter and exit are passed on. Dwell and any other transition values are logged and
        // dropped.
        if ((geofenceTransitionEvent == Geofence.GEOFENCE_TRANSITION_ENTER) || (geofenceTransitionEvent == Geofence.GEOFENCE_TRANSITION_EXIT)) {
            final List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();
            final ArrayList<String> ids = new ArrayList<>();
            // The ids keep the order of getTriggeringGeofences. Two geofences entered together
            // give one call, with both ids, for example ["a", "b"].
            for (Geofence triggeredGeofence : triggeringGeofences) {
                ids.add(triggeredGeofence.getRequestId());
            }
            if (geofenceTransitionEvent == Geofence.GEOFENCE_TRANSITION_ENTER) {
                Plog.v("Google geofence event is enter");
            } else {
                Plog.v("Google geofence event is exit");
            }
            Plog.v("The ids of the triggered geofences are : " + ids.toString());
            notifyEvent(ids, geofenceTransitionEvent);
        }else {
            Plog.w("The geofence event is not of the recorded events");
        }
    }

    private void notifyEvent(List<String> geofenceIds, int eventType) {
        for(final GpsGeofenceBroadcastReceiver.Listener listener : geofenceListeners) {
            // One new thread per listener per event, so listeners run in parallel with no ordering
            // between them. All of them receive the same ids list instance.
            new Thread(() -> {
                try {
                    listener.onGeofenceEvent(geofenceIds, eventType);
                    Plog.v("Done notifying"+listener.getClass().getSimpleName());
                } catch (Exception ee) {
                    Plog.w("Exception while notifying - " + ee.getMessage());
                }
            }).start();
        }
    }

    public interface Listener {
        void onGeofenceEvent(List<String> geofenceIds, int eventType);
    }
}
