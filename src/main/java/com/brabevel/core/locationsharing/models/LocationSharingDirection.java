package com.brabevel.core.locationsharing.models;

import java.util.HashMap;
import java.util.Map;

/**
 * Used in {@link com.brabevel.core.management.LocationSharingManager.Listener ::onLocationSharingSharingRequestReceived} method.
 * Defines the direction of the location sharing session.
 * Share ,receive or both.
 */

public enum LocationSharingDirection {
    /**
     * Each constant carries a fixed int code used to look it up in the map below.
     */
    Unknown(0),
    Share(1),
    Receive(2),
    ShareReceive(3);


    /**
     * Filled once during class initialization, one entry per constant.
     */
    private static final Map<Integer, LocationSharingDirection> map = new HashMap<>();

    static {
        for (LocationSharingDirection locationSharingDirection : LocationSharingDirection.values()) {
            map.put(locationSharingDirection.value, locationSharingDirection);
        }
    }

    private final int value;

    LocationSharingDirection(int value) {
        this.value = value;
    }

    @SuppressWarnings("unused")
    private int getValue() {
        return this.value;
    }


}
