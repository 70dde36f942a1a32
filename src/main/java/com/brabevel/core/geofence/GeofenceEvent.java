/*
 * Wraps a native geofence event handle and reads every property through a JNI call on each access,
 * so nothing is cached on the Java side. Equality and hashing are both built from the event type
 * and the associated geofence, which keeps the two consistent.
 */
package com.brabevel.core.geofence;

import androidx.annotation.NonNull;

import com.brabevel.core.util.CppSharedPtr;

import java.io.Serializable;
import java.util.Objects;

/**
 * An immutable data class describing Geofence event ( i.e. enter or exit from the Geofence ).
 */
public class GeofenceEvent implements Serializable {

    static {
        // Loads the native library before any native method of this class can run.
        System.loadLibrary("multiplatform");
    }

    private final CppSharedPtr nativeRef;

    /**
     * Private, so code outside this class cannot construct an event.
     */
    private GeofenceEvent(CppSharedPtr ref) {
        nativeRef = ref;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        GeofenceEvent that = (GeofenceEvent) obj;
        // Each getter crosses into native code and getGeofence builds a fresh wrapper, so this
        // comparison relies on Geofence.equals rather than on identity.
        return getType() == that.getType() && Objects.equals(getGeofence(), that.getGeofence());
    }

    @NonNull
    @Override
    public String toString() {
        return toString0(nativeRef);
    }

    /**
     * @return associated {@link Geofence}.
     */
    @NonNull
    public Geofence getGeofence() {
        return new Geofence(getGeofence0(nativeRef));
    }

    /**
     * @return Geofence event type. 0 = Enter, 1 = Exit.
     * @see GeofenceEventType
     */
    @GeofenceEventType
    public int getType() {
        return getType0(nativeRef);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getType(), getGeofence());
    }

    private native String toString0(CppSharedPtr nativeRef);

    private native CppSharedPtr getGeofence0(CppSharedPtr nativeRef);

    private native int getType0(CppSharedPtr nativeRef);
}
