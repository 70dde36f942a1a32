/*
 * Enumerates peer types with fixed integer codes and resolves a code back to its constant through
 * a static table filled from values() when the class initializes.
 */
package com.brabevel.core.locationsharing.models;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * The different peer types location sharing session can be used for
 * Group, Geofence or All
 */

public enum LocationSharingPeerType {
    Unknown(0),
    Group(1),
    Geofence(2),
    All(3);


    private static final Map<Integer, LocationSharingPeerType> map = new HashMap<>();

    static {
        for (LocationSharingPeerType peerType : LocationSharingPeerType.values()) {
            map.put(peerType.value, peerType);
        }
    }

    private final int value;

    LocationSharingPeerType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Returns null for codes outside 0 to 3, so callers must check the result; for example, 2
     * gives Geofence and 5 gives null.
     */
    @Nullable
    public static LocationSharingPeerType valueOf(int value) {
        return map.get(value);
    }

}
