package com.brabevel.core.geofence;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source-only retention: the check applies to int values at compile time and leaves nothing at
 * runtime.
 */
@IntDef({GeofenceEventType.Enter, GeofenceEventType.Exit})
@Retention(RetentionPolicy.SOURCE)
public @interface GeofenceEventType {

    /**
     * Indicates that User has entered the Geofence. ( Passed the border from outside of the Geofence polygon )
     */
    int Enter = 0;

    /**
     * Indicates that User has exited the Geofence. ( Passed the border from inside the Geofence polygon to the outside )
     */
    int Exit = 1;
}
